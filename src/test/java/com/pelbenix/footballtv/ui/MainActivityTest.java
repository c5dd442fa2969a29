/*
 * Drives MainActivity through Robolectric: the tab strip, the match list of the selected tab, and
 * the add, edit and delete menu actions. The setup stores a second competition and five matches;
 * the one that started five HOURs ago is never listed. Helpers read the tab titles with the
 * selected one in brackets, and the first text of each list row. runStartedScreen plays the add or
 * edit screen that a menu item started and hands its result back to the main screen, as the system
 * would.
 */
package com.pelbenix.footballtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;

import com.pelbenix.footballtv.AppTestBase;
import com.pelbenix.footballtv.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTestBase {

    private MainActivity main;

    @Before
    public void addMatches() {
        // Competition 2 must exist before matches 3 and 4 can reference it.
        db.getCompetitionDao().insertCompetition(competition(2, "Segunda"));
        long now = System.currentTimeMillis();
        // Match 4 has España at home in competition 2, so both the Spain tab and a Segunda
        // competition tab show it.
        db.getMatchDao().insertMatches(Arrays.asList(
                match(1, "Real Madrid CF", "FC Barcelona", now + HOUR, 1),
                match(2, "Sevilla FC", "Real Madrid CF", now + 2 * HOUR, 1),
                match(3, "Real Zaragoza", "Real Oviedo", now + 3 * HOUR, 2),
                match(4, "España", "Italia", now + 4 * HOUR, 2),
                match(5, "Real Madrid CF", "Valencia CF", now - 5 * HOUR, 1)));
    }

    private void launch() {
        // idle lets the first load fill the list before rows() reads it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * The tab titles, the selected one in brackets.
     */
    private List<String> tabs() {
        TabWidget widget = main.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < widget.getTabCount(); i++) {
            TextView tab = (TextView) widget.getChildTabViewAt(i);
            titles.add(tab.isSelected() ? "[" + tab.getText() + "]" : tab.getText().toString());
        }
        return titles;
    }

    private void selectTab(int position) {
        ((TabWidget) main.findViewById(R.id.tabs)).getChildTabViewAt(position).performClick();
    }

    private List<String> rows() {
        ListView list = main.findViewById(R.id.matchList);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built through the adapter, as the ListView would build it, and its text1
            // is read.
            rows.add(((TextView) adapter.getView(i, null, list).findViewById(android.R.id.text1)).getText().toString());
        }
        return rows;
    }

    /**
     * Runs the screen that the menu item started, as the user would, and hands its result back.
     */
    private void runStartedScreen(int menuItem, int filter, String title) {
        // The menu click only records the started intent. The screen is built here from that
        // intent, so it receives the same extras.
        shadowOf(main).clickMenuItem(menuItem);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Class<? extends AbstractTabActivity> screen = menuItem == R.id.action_add_tab
                ? AddTabActivity.class : EditTabActivity.class;
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        AbstractTabActivity activity = Robolectric.buildActivity(screen, started.intent).setup().get();
        // idle after building and after the filter change lets the spinners refill before the next
        // step.
        idle();
        ((Spinner) activity.findViewById(R.id.filterSpinner)).setSelection(filter);
        idle();
        if (title != null) {
            ((TextView) activity.findViewById(R.id.tabNameEditText)).setText(title);
        }
        activity.findViewById(R.id.acceptButton).performClick();
        // Hands the result code and data set by the accept click to the main screen's
        // onActivityResult.
        shadowOf(main).receiveResult(started.intent, shadowOf(activity).getResultCode(),
                shadowOf(activity).getResultIntent());
    }

    @Test
    public void theAppOpensOnTheSeededTabsWithTheUpcomingMatches() {
        launch();
        assertEquals(Arrays.asList("[Todos]", "Real Madrid", "Barça", "Atlético", "España"), tabs());
        // Match 5 started five HOURs ago and is left out.
        assertEquals(Arrays.asList("Real Madrid CF - FC Barcelona", "Sevilla FC - Real Madrid CF",
                "Real Zaragoza - Real Oviedo", "España - Italia"), rows());
    }

    @Test
    public void eachKindOfTabListsItsOwnMatches() {
        db.getTabDao().insertTab(tab(5, "Segunda", null, 2));
        launch();

        selectTab(1);
        // The Real Madrid tab lists matches where Real Madrid plays at home or away.
        assertEquals("[Real Madrid]", tabs().get(1));
        assertEquals(Arrays.asList("Real Madrid CF - FC Barcelona", "Sevilla FC - Real Madrid CF"), rows());
        selectTab(2);
        assertEquals(Arrays.asList("Real Madrid CF - FC Barcelona"), rows());
        // Tab 4 is the Spain tab; tab 5 filters on competition 2 and so lists both of its matches.
        selectTab(4);
        assertEquals(Arrays.asList("España - Italia"), rows());
        selectTab(5);
        assertEquals(Arrays.asList("Real Zaragoza - Real Oviedo", "España - Italia"), rows());
        selectTab(0);
        assertEquals(4, rows().size());
    }

    @Test
    public void addTabShowsTheNewTabSelectedUntilTheMaximum() {
        // With tab 1 gone, the new id must still be above every other one.
        db.getTabDao().deleteTab(1);
        launch();
        // Filter 4 is the all filter, so the new tab lists all four upcoming matches.
        runStartedScreen(R.id.action_add_tab, 4, "Everything");
        // The new tab is appended last and selected.
        assertEquals(Arrays.asList("Todos", "Barça", "Atlético", "España", "[Everything]"), tabs());
        assertEquals(4, rows().size());
        // The id is 5 although four tabs remain, so the new id comes from the highest id and not
        // from the count.
        assertEquals("Everything", db.getTabDao().fetchTabById(5).getTitle());

        // Ids 6 to 10 bring the count to ten, at which the add action is refused.
        for (int id = 6; id < 11; id++) {
            db.getTabDao().insertTab(tab(id, "Tab " + id, null, null));
        }
        shadowOf(main).clickMenuItem(R.id.action_add_tab);
        assertEquals("Add tab: " + app.getString(R.string.addtab_maxtabs_msg), alert());
        // No screen was started after the refusal.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void editTabShowsTheNewTitleAndFilter() {
        launch();
        // Tab 2 is the Barça tab; filter 3 below is the Spain filter.
        selectTab(2);
        runStartedScreen(R.id.action_edit_tab, 3, "Selección");
        // The edited tab keeps its position and stays selected; only its title and matches change.
        assertEquals(Arrays.asList("Todos", "Real Madrid", "[Selección]", "Atlético", "España"), tabs());
        assertEquals(Arrays.asList("España - Italia"), rows());
    }

    @Test
    public void deleteTabAsksFirstAndKeepsTheLastTab() {
        launch();
        selectTab(1);
        shadowOf(main).clickMenuItem(R.id.action_delete_tab);
        assertEquals("Delete tab: " + app.getString(R.string.deletetab_confirm_msg), alert());
        // The negative button deletes nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(5, tabs().size());

        shadowOf(main).clickMenuItem(R.id.action_delete_tab);
        alert();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("[Todos]", "Barça", "Atlético", "España"), tabs());
        assertNull(db.getTabDao().fetchTabById(1));

        for (int id = 2; id < 5; id++) {
            db.getTabDao().deleteTab(id);
        }
        shadowOf(main).clickMenuItem(R.id.action_delete_tab);
        assertEquals("Delete tab: " + app.getString(R.string.deletetab_mintabs_msg), alert());
        // The minimum check refuses the delete, so one tab remains.
        assertEquals(1, db.getTabDao().getCount());
    }
}
