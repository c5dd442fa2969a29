/*
 * Creates a new tab using the shared form. On accept it logs an analytics event, stores the tab
 * under the id passed by the caller and returns the result. If the title is empty, it shows an
 * alert instead and stays open.
 */
package com.pelbenix.footballtv.ui;

import android.os.Bundle;
import android.view.View;

import com.pelbenix.footballtv.R;
import com.pelbenix.footballtv.db.entity.Tab;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AddTabActivity extends AbstractTabActivity {

	private static final String TAG = "AddTabActivity";
	private int tabId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.addtab_activity);
		// init comes after setContentView because it looks up views in this layout.
		init();

		// The caller must put "newTabId" in the intent extras, and it becomes the stored tab's id.
		tabId = getIntent().getExtras().getInt("newTabId");
	}
	
	public void doAcceptAction(View v) {

		String tabTitle = "";
		if (tabNameEditText.getText().toString() != null) {
			// The title is trimmed, so a name made only of spaces counts as empty.
			tabTitle = tabNameEditText.getText().toString().trim();
		}
		
		if (!tabTitle.equals("")) {
			FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AddTabActivity.this);
			Bundle bundle = new Bundle();
			bundle.putString("tab_title", tabTitle);
			bundle.putString("filter_type", getFilterType(filterSpinner.getSelectedItemPosition()));
			firebaseAnalytics.logEvent("add_tab", bundle);

			// The tab is built and inserted before finishWithTab, so the caller gets the result
			// only after the store.
			Tab tab = getTabFromForm(tabId, tabTitle);
			tabDao.insertTab(tab);
			finishWithTab(tab);

		} else {
			CustomAlertDialog dialog = CustomAlertDialog.newInstance(
					CustomAlertDialog.AlertDialogType.ADD_TAB_EMPTY_TITLE, null);
			dialog.show(getSupportFragmentManager(), "alert");
		}
	}

	/**
	 * Maps a filter position to the label sent with the "add_tab" event. Both team filters share
	 * "team_filter", and a position outside the five constants gives "undefined".
	 */
	private String getFilterType(int filterSpinnerPosition) {
		String type = "undefined";

		switch(filterSpinnerPosition) {
			case FILTER_BY_FIRST_DIVISION_TEAM_POSITION:
			case FILTER_BY_SECOND_DIVISION_TEAM_POSITION:
				type = "team_filter";
				break;
			case FILTER_BY_COMPETITION_POSITION:
				type = "competition_filter";
				break;
			case FILTER_BY_NATIONAL_TEAM_POSITION:
				type = "spain_filter";
				break;
			case NO_FILTER_POSITION:
				type = "no_filter";
				break;
		}

		return type;
	}
}
