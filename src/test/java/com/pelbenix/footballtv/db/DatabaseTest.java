/*
 * Exercises the DAOs of DatabaseHelper: the first-start seed, insert results, id clashes, foreign
 * key cascades and the upgrade path. Single inserts return false when a row would reference a
 * missing team or competition. Batch inserts skip a row whose id already exists and still store
 * the rest. Deleting competitions or teams removes the matches and tabs that point at them, while
 * tabs with neither a team nor a competition survive. Each test expects the seed exactly as it is
 * at first start.
 */
package com.pelbenix.footballtv.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelbenix.footballtv.AppTestBase;
import com.pelbenix.footballtv.db.dao.FootballMatchDao;
import com.pelbenix.footballtv.db.dao.TabDao;
import com.pelbenix.footballtv.db.entity.FootballMatch;
import com.pelbenix.footballtv.db.entity.Tab;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseTest extends AppTestBase {

    /**
     * Titles in fetch order, so one comparison checks both which tabs exist and their order.
     */
    private static List<String> titles(List<Tab> tabs) {
        List<String> titles = new ArrayList<>();
        for (Tab tab : tabs) {
            titles.add(tab.getTitle());
        }
        return titles;
    }

    /**
     * Match ids in cursor order, read through read.
     */
    private List<Integer> ids(Cursor c) {
        List<Integer> ids = new ArrayList<>();
        for (FootballMatch match : read(c)) {
            ids.add(match.getId());
        }
        return ids;
    }

    @Test
    public void firstStartCreatesTheSeed() {
        // The seed holds one competition, three teams and five tabs.
        assertEquals("LaLiga Santander", db.getCompetitionDao().fetchCompetitionById(1).getName());
        assertEquals(3, db.getTeamDao().fetchAllTeams().size());
        assertEquals("FC Barcelona", db.getTeamDao().fetchTeamById(4).getName());

        List<Tab> tabs = db.getTabDao().fetchAllTabs();
        assertEquals(Arrays.asList("Todos", "Real Madrid", "Barça", "Atlético", "España"), titles(tabs));
        // The first tab is the all tab, with no team and no competition; team ids 15 and 3 belong
        // to the Real Madrid and Atlético tabs.
        assertTrue(tabs.get(0).isAll());
        assertNull(tabs.get(0).getTeamId());
        assertNull(tabs.get(0).getCompetitionId());
        assertEquals(Integer.valueOf(15), tabs.get(1).getTeamId());
        assertEquals(Integer.valueOf(3), tabs.get(3).getTeamId());
        // The Spain tab is marked by isSpain and, like the all tab, has no team.
        assertTrue(tabs.get(4).isSpain());
        assertNull(tabs.get(4).getTeamId());
    }

    @Test
    public void competitionsAreStoredAndTheirDeleteCascades() {
        assertTrue(db.getCompetitionDao().insertCompetition(competition(2, "Segunda")));
        // The clashing id 1 is skipped and the rest still go in.
        db.getCompetitionDao().insertCompetitions(Arrays.asList(competition(1, "Clash"), competition(3, "Copa")));

        assertEquals(3, db.getCompetitionDao().fetchAllCompetitions().size());
        assertEquals("LaLiga Santander", db.getCompetitionDao().fetchCompetitionById(1).getName());
        // The English name is expected to be the name followed by EN.
        assertEquals("Copa EN", db.getCompetitionDao().fetchCompetitionById(3).getNameEn());
        assertNull(db.getCompetitionDao().fetchCompetitionById(99));

        // A match and a tab that depend on competitions, so the delete must take them too.
        db.getMatchDao().insertMatch(match(1, "A", "B", System.currentTimeMillis() + HOUR, 1));
        db.getTabDao().insertTab(tab(5, "Copa", null, 3));
        db.getCompetitionDao().deleteAll();
        assertTrue(db.getCompetitionDao().fetchAllCompetitions().isEmpty());
        // Teams and matches both hang off competitions and are emptied by the same delete.
        assertTrue(db.getTeamDao().fetchAllTeams().isEmpty());
        assertTrue(ids(db.getMatchDao().getCursorForAllMatches()).isEmpty());
        // The tabs of those teams and competitions go; the all tab and the Spain tab stay.
        assertEquals(Arrays.asList("Todos", "España"), titles(db.getTabDao().fetchAllTabs()));
    }

    @Test
    public void teamsAreStoredAndTheirDeleteTakesTheirTabs() {
        db.getCompetitionDao().insertCompetition(competition(2, "Segunda"));
        assertTrue(db.getTeamDao().insertTeam(team(30, "Zaragoza", 2)));
        // Competition 9 does not exist, so the insert returns false instead of storing a team with
        // a dangling reference.
        assertFalse(db.getTeamDao().insertTeam(team(31, "Nowhere", 9)));
        // Id 3 clashes with a seeded team and is skipped, while 32 goes in: 3 seeded + 30 + 32 = 5
        // teams.
        db.getTeamDao().insertTeams(Arrays.asList(team(3, "Clash", 2), team(32, "Oviedo", 2)));

        assertEquals(5, db.getTeamDao().fetchAllTeams().size());
        assertEquals(2, db.getTeamDao().fetchTeamsByCompetition(2).size());
        // The seeded name survives the clash.
        assertEquals("Atlético de Madrid", db.getTeamDao().fetchTeamById(3).getName());
        assertEquals(2, db.getTeamDao().fetchTeamById(32).getCompetitionId());
        assertNull(db.getTeamDao().fetchTeamById(99));

        db.getTeamDao().deleteAll();
        assertTrue(db.getTeamDao().fetchAllTeams().isEmpty());
        // The three team tabs go; the all tab and the Spain tab stay.
        assertEquals(Arrays.asList("Todos", "España"), titles(db.getTabDao().fetchAllTabs()));
    }

    @Test
    public void matchCursorsListUpcomingMatchesByTeamAndCompetition() {
        db.getCompetitionDao().insertCompetition(competition(2, "Segunda"));
        long now = System.currentTimeMillis();
        FootballMatchDao matchDao = db.getMatchDao();
        assertTrue(matchDao.insertMatch(match(1, "Real Madrid CF", "FC Barcelona", now + 5 * HOUR, 1)));
        matchDao.insertMatches(Arrays.asList(
                // Started an hour ago: still listed. Started three hours ago: not.
                match(2, "Sevilla FC", "Real Madrid CF", now - HOUR, 1),
                match(3, "Real Madrid CF", "Valencia CF", now - 3 * HOUR, 1),
                match(4, "Real Zaragoza", "Real Oviedo", now + HOUR, 2)));

        // Match 3 is dropped for starting too long ago. The expected order is 1, 2, 4, although
        // match 2 is the earliest by date.
        assertEquals(Arrays.asList(1, 2, 4), ids(matchDao.getCursorForAllMatches()));
        // A team cursor matches either side: Real Madrid is the home team in match 1 and the
        // visiting team in match 2.
        assertEquals(Arrays.asList(1, 2), ids(matchDao.getCursorForMatchesByTeam("Real Madrid CF")));
        assertEquals(Arrays.asList(1), ids(matchDao.getCursorForMatchesByTeam("FC Barcelona")));
        assertEquals(Arrays.asList(4), ids(matchDao.getCursorForMatchesByCompetitionId(2)));

        Cursor c = matchDao.getCursorForMatchesByCompetitionId(2);
        // getFootballMatchFromCursor reads the row under the cursor, so the cursor is moved onto
        // the first row first. The date keeps its exact milliseconds.
        c.moveToFirst();
        assertEquals(now + HOUR, matchDao.getFootballMatchFromCursor(c).getDate().getTime());
        assertEquals("TV4", matchDao.getFootballMatchFromCursor(c).getChannels());
        c.close();

        matchDao.deleteAll();
        assertTrue(ids(matchDao.getCursorForAllMatches()).isEmpty());
    }

    @Test
    public void tabsAreInsertedFetchedUpdatedAndDeleted() {
        db.getCompetitionDao().insertCompetition(competition(2, "Segunda"));
        TabDao tabDao = db.getTabDao();
        // The foreign keys accept an existing team or competition, and NULL for both.
        assertTrue(tabDao.insertTab(tab(5, "Barça 2", 4, null)));
        assertTrue(tabDao.insertTab(tab(6, "Segunda", null, 2)));
        assertTrue(tabDao.insertTab(tab(7, "Plain", null, null)));
        // No team 0 exists: a tab must say "no team" with NULL.
        assertFalse(tabDao.insertTab(tab(8, "Zero", 0, null)));
        assertFalse(tabDao.insertTab(tab(9, "Zero", null, 0)));

        // Five seeded tabs plus the three accepted ones.
        assertEquals(8, tabDao.getCount());
        assertEquals(Integer.valueOf(4), tabDao.fetchTabById(5).getTeamId());
        assertEquals(Integer.valueOf(2), tabDao.fetchTabById(6).getCompetitionId());
        assertNull(tabDao.fetchTabById(7).getTeamId());
        assertNull(tabDao.fetchTabById(7).getCompetitionId());
        assertNull(tabDao.fetchTabById(99));

        // updateTab rewrites the row with the same id, including team, reminder flag and reminder
        // time.
        Tab edited = tab(7, "Edited", 3, null);
        edited.setHasReminder(true);
        edited.setReminderTime(10_800_000L);
        assertTrue(tabDao.updateTab(edited));
        Tab stored = tabDao.fetchTabById(7);
        assertEquals("Edited", stored.getTitle());
        assertEquals(Integer.valueOf(3), stored.getTeamId());
        assertTrue(stored.isHasReminder());
        assertEquals(10_800_000L, stored.getReminderTime());

        tabDao.deleteTab(5);
        assertNull(tabDao.fetchTabById(5));
        assertEquals(7, tabDao.getCount());
        // The seeded tabs come before 6 and 7, and the edited tab keeps its place after 6.
        assertEquals(Arrays.asList("Todos", "Real Madrid", "Barça", "Atlético", "España", "Segunda", "Edited"),
                titles(tabDao.fetchAllTabs()));
        tabDao.deleteAll();
        assertEquals(0, tabDao.getCount());
    }

    @Test
    public void aDatabaseOfAnOlderVersionIsDroppedAndSeededAgain() throws Exception {
        // Resolved before closing, so the file can be opened directly below.
        String path = app.getDatabasePath("footballontv.db").getPath();
        // Closing the helper and resetting the singletons makes the next getInstance open the file
        // anew instead of returning the already open helper.
        db.close();
        resetSingletons();

        // Makes the file look like an older version: no tabs, an extra matches table and version
        // 3.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("DELETE FROM tabs");
        old.execSQL("CREATE TABLE matches (_id INTEGER PRIMARY KEY)");
        old.setVersion(3);
        old.close();

        db = DatabaseHelper.getInstance(app);
        // Five tabs again means the old contents were dropped and the seed run again, rather than
        // the empty tabs table being kept.
        assertEquals(5, db.getTabDao().getCount());
        SQLiteDatabase opened = db.getReadableDatabase();
        // The stray matches table is gone, so the upgrade drops tables instead of migrating them.
        Cursor c = opened.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[] {"matches"});
        assertEquals(0, c.getCount());
        c.close();
        assertEquals(4, opened.getVersion());
    }
}
