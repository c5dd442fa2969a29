/*
 * Drives a form for creating or editing a tab that filters matches, for concrete screens that set
 * the layout and then call init. init loads the competitions and both division team lists from the
 * DAOs, binds them and resource arrays to spinners, and attaches listeners. The filter listener
 * shows only the widgets for the chosen filter and writes a default title into the name field,
 * while each detail spinner's listener updates that title when it is the active one.
 * getTabFromForm reads the spinners back into a Tab, and finishWithTab, doCancelAction and the
 * home button end the screen with a result for the caller.
 */
package com.pelbenix.footballtv.ui;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelbenix.footballtv.R;
import com.pelbenix.footballtv.db.DatabaseHelper;
import com.pelbenix.footballtv.db.dao.FootballCompetitionDao;
import com.pelbenix.footballtv.db.dao.FootballTeamDao;
import com.pelbenix.footballtv.db.dao.TabDao;
import com.pelbenix.footballtv.db.entity.FootballCompetition;
import com.pelbenix.footballtv.db.entity.FootballTeam;
import com.pelbenix.footballtv.db.entity.Tab;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AbstractTabActivity extends AppCompatActivity {

    /**
     * Positions of the items in the filter spinner's resource array. The switch in
     * FilterChangedListener, getTabFromForm and subclasses compare against them, so they must
     * follow that array's order.
     */
    protected static final int FILTER_BY_FIRST_DIVISION_TEAM_POSITION = 0;
    protected static final int FILTER_BY_SECOND_DIVISION_TEAM_POSITION = 1;
    protected static final int FILTER_BY_COMPETITION_POSITION = 2;
    protected static final int FILTER_BY_NATIONAL_TEAM_POSITION = 3;
    protected static final int NO_FILTER_POSITION = 4;

    /**
     * Competition ids passed to fetchTeamsByCompetition in init to fill the two team lists.
     */
    protected static final int FIRST_DIVISION_COMPETITION_ID = 1;
    protected static final int SECOND_DIVISION_COMPETITION_ID = 2;

    protected Toolbar toolbar;

    protected EditText tabNameEditText;
    protected Spinner filterSpinner;
    protected Spinner firstDivTeamSpinner;
    protected Spinner secondDivTeamSpinner;
    protected Spinner competitionSpinner;
    protected Spinner nationalTeamSpinner;
    protected Spinner reminderSpinner;

    protected TextView teamText;
    protected TextView competitionText;
    protected TextView nationalTeamText;

    /**
     * Set true in init before the listeners are attached, and each listener clears its own flag
     * after its first call. So only that first call, which a spinner makes by itself for its
     * initial selection, can leave a non-null customTabName in the name field.
     */
    protected boolean filterSpinnerFirstLoad;
    protected boolean firstDivTeamSpinnerFirstLoad;
    protected boolean secondDivTeamSpinnerFirstLoad;
    protected boolean competitionSpinnerFirstLoad;
    protected boolean nationalTeamSpinnerFirstLoad;

    /**
     * Kept in the same order as the spinner items built from them, so a spinner position indexes
     * the matching entity in getTabFromForm.
     */
    protected List<FootballTeam> firstDivTeamList;
    protected List<FootballTeam> secondDivTeamList;
    protected List<FootballCompetition> competitionList;

    protected TabDao tabDao;
    protected FootballTeamDao teamDao;
    protected FootballCompetitionDao competitionDao;

    /**
     * When non-null, the first automatic selection callbacks keep the name field's text instead of
     * replacing it with a default title.
     */
    protected String customTabName;

    /**
     * Reminder offsets in milliseconds, indexed by reminder spinner position. For example,
     * position 3 gives 900_000 ms, which is 15 minutes. Position 0 is 0 and means no reminder. The
     * array needs an entry for every item in the reminders resource array.
     */
    protected final static long[] reminderTimeMillis = {0, 300_000, 600_000, 900_000, 1_200_000, 1_500_000,1_800_000,
            2_700_000, 3_600_000, 7_200_000, 10_800_000};

    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout.
     */
    protected void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just passed to setSupportActionBar. The up arrow
        // enabled here is handled in onOptionsItemSelected as a cancel.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabDao = DatabaseHelper.getInstance(this).getTabDao();
        teamDao = DatabaseHelper.getInstance(this).getTeamDao();
        competitionDao = DatabaseHelper.getInstance(this).getCompetitionDao();

        // The lists are loaded before the adapters below, which take their item names from them.
        competitionList = competitionDao.fetchAllCompetitions();
        firstDivTeamList = teamDao.fetchTeamsByCompetition(AbstractTabActivity.FIRST_DIVISION_COMPETITION_ID);
        secondDivTeamList = teamDao.fetchTeamsByCompetition(AbstractTabActivity.SECOND_DIVISION_COMPETITION_ID);

        tabNameEditText = findViewById(R.id.tabNameEditText);

        filterSpinner = findViewById(R.id.filterSpinner);
        ArrayAdapter<CharSequence> filterAdapter = ArrayAdapter.createFromResource(this, R.array.filter_array,
                android.R.layout.simple_spinner_item);
        filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(filterAdapter);

        firstDivTeamSpinner = findViewById(R.id.firstDivTeamSpinner);
        // getTeamNamesAsArray keeps list order, so item i of this spinner is
        // firstDivTeamList.get(i). The same holds for the second-division spinner and its list.
        ArrayAdapter<CharSequence> firstDivTeamAdapter = new ArrayAdapter<CharSequence>(this,
                android.R.layout.simple_spinner_item, getTeamNamesAsArray(firstDivTeamList));
        firstDivTeamAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        firstDivTeamSpinner.setAdapter(firstDivTeamAdapter);

        secondDivTeamSpinner = findViewById(R.id.secondDivTeamSpinner);
        ArrayAdapter<CharSequence> secondDivTeamAdapter = new ArrayAdapter<CharSequence>(this,
                android.R.layout.simple_spinner_item, getTeamNamesAsArray(secondDivTeamList));
        secondDivTeamAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        secondDivTeamSpinner.setAdapter(secondDivTeamAdapter);

        competitionSpinner = findViewById(R.id.competitionSpinner);
        // Names come from competitionList in order, in the language chosen by
        // getCompetitionNamesAsArray.
        ArrayAdapter<CharSequence> competitionAdapter = new ArrayAdapter<CharSequence>(this,
                android.R.layout.simple_spinner_item, getCompetitionNamesAsArray());
        competitionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        competitionSpinner.setAdapter(competitionAdapter);

        nationalTeamSpinner = findViewById(R.id.nationalTeamSpinner);
        ArrayAdapter<CharSequence> nationalTeamAdapter = ArrayAdapter.createFromResource(this,
                R.array.national_teams_array, android.R.layout.simple_spinner_item);
        nationalTeamAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        nationalTeamSpinner.setAdapter(nationalTeamAdapter);

        reminderSpinner = findViewById(R.id.reminderSpinner);
        ArrayAdapter<CharSequence> reminderAdapter = ArrayAdapter.createFromResource(this, R.array.reminders_array,
                android.R.layout.simple_spinner_item);
        reminderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reminderSpinner.setAdapter(reminderAdapter);

        teamText = findViewById(R.id.teamText);
        competitionText = findViewById(R.id.competitionText);
        nationalTeamText = findViewById(R.id.nationalTeamText);

        // Set before the listeners are attached, so the first callback each spinner makes is
        // treated as the automatic one.
        filterSpinnerFirstLoad = true;
        firstDivTeamSpinnerFirstLoad = true;
        secondDivTeamSpinnerFirstLoad = true;
        competitionSpinnerFirstLoad = true;
        nationalTeamSpinnerFirstLoad = true;

        filterSpinner.setOnItemSelectedListener(new FilterChangedListener());
        firstDivTeamSpinner.setOnItemSelectedListener(new FirstDivTeamChangedListener());
        secondDivTeamSpinner.setOnItemSelectedListener(new SecondDivTeamChangedListener());
        competitionSpinner.setOnItemSelectedListener(new CompetitionChangedListener());
        nationalTeamSpinner.setOnItemSelectedListener(new NationalTeamChangedListener());

        // Keeps the soft keyboard hidden when the window first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Shows the label and spinner for the chosen filter and hides the rest. The default title
     * comes from the visible spinner's current item or, with no filter, from a string resource.
     * Both division filters share teamText, but only the matching team spinner is shown.
     */
    private class FilterChangedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String defaultTitleText = null;

            switch (position) {
                case FILTER_BY_FIRST_DIVISION_TEAM_POSITION:
                    teamText.setVisibility(View.VISIBLE);
                    firstDivTeamSpinner.setVisibility(View.VISIBLE);
                    secondDivTeamSpinner.setVisibility(View.GONE);
                    competitionText.setVisibility(View.GONE);
                    competitionSpinner.setVisibility(View.GONE);
                    nationalTeamText.setVisibility(View.GONE);
                    nationalTeamSpinner.setVisibility(View.GONE);
                    defaultTitleText = firstDivTeamSpinner.getSelectedItem().toString();
                    break;

                case FILTER_BY_SECOND_DIVISION_TEAM_POSITION:
                    teamText.setVisibility(View.VISIBLE);
                    secondDivTeamSpinner.setVisibility(View.VISIBLE);
                    firstDivTeamSpinner.setVisibility(View.GONE);
                    competitionText.setVisibility(View.GONE);
                    competitionSpinner.setVisibility(View.GONE);
                    nationalTeamText.setVisibility(View.GONE);
                    nationalTeamSpinner.setVisibility(View.GONE);
                    defaultTitleText = secondDivTeamSpinner.getSelectedItem().toString();
                    break;

                case FILTER_BY_COMPETITION_POSITION:
                    competitionText.setVisibility(View.VISIBLE);
                    competitionSpinner.setVisibility(View.VISIBLE);
                    teamText.setVisibility(View.GONE);
                    firstDivTeamSpinner.setVisibility(View.GONE);
                    secondDivTeamSpinner.setVisibility(View.GONE);
                    nationalTeamText.setVisibility(View.GONE);
                    nationalTeamSpinner.setVisibility(View.GONE);
                    defaultTitleText = competitionSpinner.getSelectedItem().toString();
                    break;

                case FILTER_BY_NATIONAL_TEAM_POSITION:
                    nationalTeamText.setVisibility(View.VISIBLE);
                    nationalTeamSpinner.setVisibility(View.VISIBLE);
                    teamText.setVisibility(View.GONE);
                    firstDivTeamSpinner.setVisibility(View.GONE);
                    secondDivTeamSpinner.setVisibility(View.GONE);
                    competitionText.setVisibility(View.GONE);
                    competitionSpinner.setVisibility(View.GONE);
                    defaultTitleText = nationalTeamSpinner.getSelectedItem().toString();
                    break;

                case NO_FILTER_POSITION:
                    teamText.setVisibility(View.GONE);
                    firstDivTeamSpinner.setVisibility(View.GONE);
                    secondDivTeamSpinner.setVisibility(View.GONE);
                    competitionText.setVisibility(View.GONE);
                    competitionSpinner.setVisibility(View.GONE);
                    nationalTeamText.setVisibility(View.GONE);
                    nationalTeamSpinner.setVisibility(View.GONE);
                    defaultTitleText = getString(R.string.all_matches_tab_title);
                    break;

            }

            // Keep a custom tab name on the initial automatic selection
            if (!filterSpinnerFirstLoad || customTabName == null) {
                tabNameEditText.setText(defaultTitleText);
            }

            // Cleared after the first call whatever the position, so every later call writes the
            // default title.
            if (filterSpinnerFirstLoad) {
                filterSpinnerFirstLoad = false;
            }

        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Updates the title when the user picks a first-division team. It does this only while that
     * spinner is shown and the filter is on first-division teams. Its initial automatic call still
     * clears the flag, even when the spinner is hidden.
     */
    private class FirstDivTeamChangedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Both visibility and filter position are checked, because this listener also fires
            // while the spinner is hidden, as on its initial selection.
            if (firstDivTeamSpinner.getVisibility() == View.VISIBLE) {
                if (filterSpinner.getSelectedItemPosition() == FILTER_BY_FIRST_DIVISION_TEAM_POSITION) {
                    // Keep a custom tab name on the initial automatic selection
                    if (!firstDivTeamSpinnerFirstLoad || customTabName == null) {
                        tabNameEditText.setText(parent.getSelectedItem().toString());
                    }
                }
            }
            if (firstDivTeamSpinnerFirstLoad) {
                firstDivTeamSpinnerFirstLoad = false;
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Follows the same rule as FirstDivTeamChangedListener, for the second-division spinner and
     * its filter position.
     */
    private class SecondDivTeamChangedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if (secondDivTeamSpinner.getVisibility() == View.VISIBLE) {
                if (filterSpinner.getSelectedItemPosition() == FILTER_BY_SECOND_DIVISION_TEAM_POSITION) {
                    // Keep a custom tab name on the initial automatic selection
                    if (!secondDivTeamSpinnerFirstLoad || customTabName == null) {
                        tabNameEditText.setText(parent.getSelectedItem().toString());
                    }
                }
            }
            if (secondDivTeamSpinnerFirstLoad) {
                secondDivTeamSpinnerFirstLoad = false;
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Follows the same rule for the competition spinner. The title becomes the competition name in
     * the language picked by getCompetitionNamesAsArray.
     */
    private class CompetitionChangedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if (competitionSpinner.getVisibility() == View.VISIBLE) {
                if (filterSpinner.getSelectedItemPosition() == FILTER_BY_COMPETITION_POSITION) {
                    // Keep a custom tab name on the initial automatic selection
                    if (!competitionSpinnerFirstLoad || customTabName == null) {
                        tabNameEditText.setText(parent.getSelectedItem().toString());
                    }
                }
            }
            if (competitionSpinnerFirstLoad) {
                competitionSpinnerFirstLoad = false;
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Follows the same rule for the national team spinner, whose items come from a resource array
     * rather than the database.
     */
    private class NationalTeamChangedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if (nationalTeamSpinner.getVisibility() == View.VISIBLE) {
                if (filterSpinner.getSelectedItemPosition() == FILTER_BY_NATIONAL_TEAM_POSITION) {
                    // Keep a custom tab name on the initial automatic selection
                    if (!nationalTeamSpinnerFirstLoad || customTabName == null) {
                        tabNameEditText.setText(parent.getSelectedItem().toString());
                    }
                }
            }
            if (nationalTeamSpinnerFirstLoad) {
                nationalTeamSpinnerFirstLoad = false;
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Builds the competition spinner's items in competitionList order. It uses getName when the
     * device language code is "es" and getNameEn for every other language.
     */
    protected List<CharSequence> getCompetitionNamesAsArray() {

        List<CharSequence> competitionNames = new ArrayList<CharSequence>();

        for (FootballCompetition competition : competitionList) {
            if (Locale.getDefault().getLanguage().equals("es")) {
                competitionNames.add(competition.getName());
            } else {
                competitionNames.add(competition.getNameEn());
            }
        }
        return competitionNames;
    }

    /**
     * Returns one name per team, in the same order as teamList.
     */
    protected List<CharSequence> getTeamNamesAsArray(List<FootballTeam> teamList) {

        List<CharSequence> teamNames = new ArrayList<CharSequence>();

        for (FootballTeam team : teamList) {
            teamNames.add(team.getName());
        }
        return teamNames;
    }

    /**
     * Builds the tab that the form describes, under the given id and title.
     */
    protected Tab getTabFromForm(int tabId, String tabTitle) {
        Tab tab = new Tab();
        tab.setId(tabId);
        tab.setTitle(tabTitle);

        // Position 4 sets the all flag and position 3 sets the spain flag. Positions 0, 1 and 2
        // store an id taken from the list entry at the detail spinner's position. Ids that the
        // chosen filter does not use are left as the new Tab holds them.
        tab.setAll(filterSpinner.getSelectedItemPosition() == NO_FILTER_POSITION);
        tab.setSpain(filterSpinner.getSelectedItemPosition() == FILTER_BY_NATIONAL_TEAM_POSITION);
        // For example, filter 0 with firstDivTeamSpinner at position 2 stores
        // firstDivTeamList.get(2).getId() as the team id.
        if (filterSpinner.getSelectedItemPosition() == FILTER_BY_FIRST_DIVISION_TEAM_POSITION) {
            tab.setTeamId(firstDivTeamList.get(firstDivTeamSpinner.getSelectedItemPosition()).getId());
        } else if (filterSpinner.getSelectedItemPosition() == FILTER_BY_SECOND_DIVISION_TEAM_POSITION) {
            tab.setTeamId(secondDivTeamList.get(secondDivTeamSpinner.getSelectedItemPosition()).getId());
        } else if (filterSpinner.getSelectedItemPosition() == FILTER_BY_COMPETITION_POSITION) {
            tab.setCompetitionId(competitionList.get(competitionSpinner.getSelectedItemPosition()).getId());
        }

        // Reminder position 0 means no reminder. Any other position turns the reminder on with the
        // matching offset, e.g. position 8 gives 3_600_000 ms, which is one hour.
        boolean hasReminder = reminderSpinner.getSelectedItemPosition() != 0;
        tab.setHasReminder(hasReminder);
        tab.setReminderTime(AbstractTabActivity.reminderTimeMillis[reminderSpinner.getSelectedItemPosition()]);
        return tab;
    }

    /**
     * Returns RESULT_OK to the caller for the stored tab.
     */
    protected void finishWithTab(Tab tab) {
        // A tab without a reminder sends false, so the caller can skip rescheduling.
        boolean needRefreshAlarms = tab.isHasReminder();

        Intent returnIntent = new Intent();
        // Tells the caller whether alarms need to be rescheduled for the tab.
        returnIntent.putExtra("needRefreshAlarms", needRefreshAlarms);
        // The result is set before finish so that it reaches the activity that started this one.
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Leaves without saving, and the caller gets RESULT_CANCELED with no extras.
     */
    public void doCancelAction(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and cancels like doCancelAction.
        // Other items go to the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
