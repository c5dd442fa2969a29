package com.pelbenix.footballtv.ui;

import android.os.Bundle;
import android.view.View;

import com.pelbenix.footballtv.R;
import com.pelbenix.footballtv.db.entity.FootballTeam;
import com.pelbenix.footballtv.db.entity.Tab;

import java.util.List;

/**
 * Edits an existing tab with the form of the add screen. The calling activity supplies the id of
 * the tab to edit.
 */
public class EditTabActivity extends AbstractTabActivity {

	private static final String TAG = "EditTabActivity";
	private int tabId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addtab_activity);
		init();

		// The caller must pass extras containing "tabId", the id of the tab to edit.
		tabId = getIntent().getExtras().getInt("tabId");
		Tab tab = tabDao.fetchTabById(tabId);

		// Set before the spinners' first automatic callbacks, so they keep the tab's title.
		customTabName = tab.getTitle();
		tabNameEditText.setText(customTabName);
		showTab(tab);
	}

	/**
	 * Puts the filter, team, competition and reminder spinners at the tab's values.
	 */
	private void showTab(Tab tab) {
		int filterPosition = NO_FILTER_POSITION;
		if (tab.isSpain()) {
			filterPosition = FILTER_BY_NATIONAL_TEAM_POSITION;
		} else if (tab.getCompetitionId() != null) {
			filterPosition = FILTER_BY_COMPETITION_POSITION;
			for (int i = 0; i < competitionList.size(); i++) {
				if (competitionList.get(i).getId() == tab.getCompetitionId()) {
					competitionSpinner.setSelection(i);
				}
			}
		} else if (tab.getTeamId() != null) {
			int position = getTeamPosition(firstDivTeamList, tab.getTeamId());
			if (position != -1) {
				filterPosition = FILTER_BY_FIRST_DIVISION_TEAM_POSITION;
				firstDivTeamSpinner.setSelection(position);
			} else {
				filterPosition = FILTER_BY_SECOND_DIVISION_TEAM_POSITION;
				secondDivTeamSpinner.setSelection(getTeamPosition(secondDivTeamList, tab.getTeamId()));
			}
		}
		filterSpinner.setSelection(filterPosition);

		if (tab.isHasReminder()) {
			for (int i = 0; i < reminderTimeMillis.length; i++) {
				if (reminderTimeMillis[i] == tab.getReminderTime()) {
					reminderSpinner.setSelection(i);
				}
			}
		}
	}

	private static int getTeamPosition(List<FootballTeam> teamList, int teamId) {
		for (int i = 0; i < teamList.size(); i++) {
			if (teamList.get(i).getId() == teamId) {
				return i;
			}
		}
		return -1;
	}

	public void doAcceptAction(View v) {
		// A whitespace-only name counts as empty, as on the add screen.
		String tabTitle = tabNameEditText.getText().toString().trim();

		if (!tabTitle.equals("")) {
			Tab tab = getTabFromForm(tabId, tabTitle);
			tabDao.updateTab(tab);
			finishWithTab(tab);
		} else {
			CustomAlertDialog dialog = CustomAlertDialog.newInstance(
					CustomAlertDialog.AlertDialogType.EDIT_TAB_EMPTY_TITLE, null);
			dialog.show(getSupportFragmentManager(), "alert");
		}
	}
}
