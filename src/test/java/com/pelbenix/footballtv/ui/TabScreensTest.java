/*
 * Drives AddTabActivity and EditTabActivity, both AbstractTabActivity screens opened with a tab id
 * extra, newTabId or tabId. As the cases table shows, filter positions map to first-division team
 * (0), second-division team (1), competition (2), Spain (3) and all (4). Changing the filter shows
 * only that filter's spinner and proposes its selected item as the title. Accepting stores the
 * tab, sets RESULT_OK and flags whether alarms need refreshing; an empty title raises an alert and
 * keeps the screen open. The setup adds competition 2 and team 30, so the second-division choices
 * are not empty.
 */
package com.pelbenix.footballtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelbenix.footballtv.AppTestBase;
import com.pelbenix.footballtv.R;
import com.pelbenix.footballtv.db.entity.Tab;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class TabScreensTest extends AppTestBase {

    @Before
    public void addSecondDivision() {
        db.getCompetitionDao().insertCompetition(competition(2, "Segunda"));
        db.getTeamDao().insertTeam(team(30, "Real Zaragoza", 2));
    }

    /**
     * Builds the screen with the given extra and idles, so the spinners are filled before any
     * selection.
     */
    private <T extends AbstractTabActivity> T open(Class<T> screen, String extra, int tabId) {
        T activity = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra(extra, tabId)).setup().get();
        idle();
        return activity;
    }

    private static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // idle after each selection lets the listeners react before the next step.
        idle();
    }

    private static String title(Activity screen) {
        return ((EditText) screen.findViewById(R.id.tabNameEditText)).getText().toString();
    }

    private static void setTitle(Activity screen, String title) {
        ((EditText) screen.findViewById(R.id.tabNameEditText)).setText(title);
    }

    private static void click(Activity screen, int button) {
        screen.findViewById(button).performClick();
    }

    @Test
    public void addingATabOfEachFilterStoresItsRowAndLogsIt() {
        // filter, item spinner and position, reminder position; then team, competition, all, spain
        Object[][] cases = {
                {0, R.id.firstDivTeamSpinner, 1, 1, 4, null, false, false, "team_filter"},
                {1, R.id.secondDivTeamSpinner, 0, 0, 30, null, false, false, "team_filter"},
                {2, R.id.competitionSpinner, 1, 10, null, 2, false, false, "competition_filter"},
                {3, R.id.nationalTeamSpinner, 0, 0, null, null, false, true, "spain_filter"},
                {4, R.id.nationalTeamSpinner, 0, 8, null, null, true, false, "no_filter"},
        };
        // The stored reminder time expected for each reminder spinner position; the edit test's
        // position 6 maps to 1_800_000.
        long[] reminders = {0, 300_000, 600_000, 900_000, 1_200_000, 1_500_000, 1_800_000, 2_700_000, 3_600_000,
                7_200_000, 10_800_000};
        // Each case adds a tab with the next id, starting after the seeded tabs.
        int tabId = 5;
        for (Object[] c : cases) {
            AddTabActivity add = open(AddTabActivity.class, "newTabId", tabId);
            // The filter is chosen first, since it decides which item spinner is shown and what it
            // holds.
            select(add, R.id.filterSpinner, (int) c[0]);
            select(add, (int) c[1], (int) c[2]);
            select(add, R.id.reminderSpinner, (int) c[3]);
            click(add, R.id.acceptButton);

            assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
            // Reminder position 0 means no reminder.
            boolean reminder = (int) c[3] != 0;
            // The default is the opposite of the expectation, so a missing extra fails the check.
            assertEquals(reminder, shadowOf(add).getResultIntent().getBooleanExtra("needRefreshAlarms", !reminder));
            Tab tab = db.getTabDao().fetchTabById(tabId++);
            // For example, the first case picks first-division position 1, which is team 4, with
            // reminder position 1, giving 300_000 and no competition.
            assertEquals(c[4], tab.getTeamId());
            assertEquals(c[5], tab.getCompetitionId());
            assertEquals(c[6], tab.isAll());
            assertEquals(c[7], tab.isSpain());
            assertEquals(reminder, tab.isHasReminder());
            assertEquals(reminders[(int) c[3]], tab.getReminderTime());
            // The analytics event is read from the log under this tag; its latest entry belongs to
            // this case's add.
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
            String event = logs.get(logs.size() - 1).msg;
            assertTrue(event, event.startsWith("add_tab") && event.contains("filter_type=" + c[8]));
        }
    }

    @Test
    public void aFilterShowsItsOwnSpinnerAndProposesItsItemAsTitle() {
        AddTabActivity add = open(AddTabActivity.class, "newTabId", 5);
        // The first-division spinner starts on Atlético de Madrid, which fills the title.
        assertEquals("Atlético de Madrid", title(add));
        assertEquals(View.VISIBLE, add.findViewById(R.id.firstDivTeamSpinner).getVisibility());

        select(add, R.id.filterSpinner, 2);
        assertEquals("LaLiga Santander", title(add));
        int[] views = {R.id.teamText, R.id.firstDivTeamSpinner, R.id.secondDivTeamSpinner, R.id.competitionText,
                R.id.competitionSpinner, R.id.nationalTeamText, R.id.nationalTeamSpinner};
        // The competition filter shows only the competition label and spinner.
        int[] shown = {View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE};
        for (int i = 0; i < views.length; i++) {
            assertEquals(shown[i], add.findViewById(views[i]).getVisibility());
        }

        select(add, R.id.filterSpinner, 3);
        assertEquals("España", title(add));
        select(add, R.id.filterSpinner, 4);
        // The all filter proposes the all_matches_tab_title string and hides every item view.
        assertEquals(app.getString(R.string.all_matches_tab_title), title(add));
        for (int view : views) {
            assertEquals(View.GONE, add.findViewById(view).getVisibility());
        }

        select(add, R.id.filterSpinner, 1);
        assertEquals("Real Zaragoza", title(add));
        select(add, R.id.filterSpinner, 0);
        // Position 2 of the first-division list is Real Madrid CF; the title follows the item
        // selection, not only the filter.
        select(add, R.id.firstDivTeamSpinner, 2);
        assertEquals("Real Madrid CF", title(add));
    }

    @Test
    public void anEmptyTitleAlertsAndCancelOrUpStoresNothing() {
        AddTabActivity add = open(AddTabActivity.class, "newTabId", 5);
        // A title of only spaces counts as empty.
        setTitle(add, "   ");
        click(add, R.id.acceptButton);
        assertEquals("Add tab: " + app.getString(R.string.addtab_emptytitle_msg), alert());
        assertFalse(add.isFinishing());

        click(add, R.id.cancelButton);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());

        AddTabActivity up = open(AddTabActivity.class, "newTabId", 5);
        // The Up button acts like cancel.
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(up).getResultCode());
        assertTrue(up.isFinishing());
        // Neither path stored tab 5.
        assertNull(db.getTabDao().fetchTabById(5));
    }

    @Test
    public void editingATabKeepsItsTitleAndStoresTheNewFilter() {
        // Team 30 is a second-division team, so the edit screen must open on filter 1.
        Tab tab = tab(5, "Mi Zaragoza", 30, null);
        tab.setHasReminder(true);
        tab.setReminderTime(1_800_000);
        db.getTabDao().insertTab(tab);

        EditTabActivity edit = open(EditTabActivity.class, "tabId", 5);
        assertEquals("Mi Zaragoza", title(edit));
        assertEquals(1, ((Spinner) edit.findViewById(R.id.filterSpinner)).getSelectedItemPosition());
        assertEquals(6, ((Spinner) edit.findViewById(R.id.reminderSpinner)).getSelectedItemPosition());

        select(edit, R.id.filterSpinner, 2);
        select(edit, R.id.competitionSpinner, 1);
        // Position 0 stores the tab without a reminder.
        select(edit, R.id.reminderSpinner, 0);
        setTitle(edit, "Segunda");
        click(edit, R.id.acceptButton);

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Tab stored = db.getTabDao().fetchTabById(5);
        assertEquals("Segunda", stored.getTitle());
        // Switching to the competition filter clears the team id.
        assertNull(stored.getTeamId());
        assertEquals(Integer.valueOf(2), stored.getCompetitionId());
        assertFalse(stored.isHasReminder());

        EditTabActivity empty = open(EditTabActivity.class, "tabId", 5);
        assertEquals("Segunda", title(empty));
        setTitle(empty, "");
        click(empty, R.id.acceptButton);
        // The edit screen uses its own alert title, and nothing is saved, so the stored title
        // stays Segunda.
        assertEquals("Edit tab: " + app.getString(R.string.addtab_emptytitle_msg), alert());
        assertEquals("Segunda", db.getTabDao().fetchTabById(5).getTitle());
    }
}
