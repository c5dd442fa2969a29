package com.pelbenix.footballtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import com.pelbenix.footballtv.db.DatabaseHelper;
import com.pelbenix.footballtv.db.entity.FootballCompetition;
import com.pelbenix.footballtv.db.entity.FootballMatch;
import com.pelbenix.footballtv.db.entity.FootballTeam;
import com.pelbenix.footballtv.db.entity.Tab;
import com.pelbenix.footballtv.net.NetworkManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Runs each test on the application that the manifest names, with its own database: the app's
 * singletons outlive one Robolectric test, so they are reset before each.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final long HOUR = 3_600_000L;

    protected Application app;
    protected DatabaseHelper db;

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetSingletons();
        db = DatabaseHelper.getInstance(app);
        // Schedule downloads run on the calling thread, so a test sees their end.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * FoTVApplication.onCreate got the previous test's singletons, and Robolectric's call to
     * onTerminate closed them: the next getInstance builds them anew on this test's application.
     */
    protected static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[] {DatabaseHelper.class, NetworkManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The title and message of the alert showing, as "title: message".
     */
    protected static String alert() {
        idle();
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        return alert.getTitle() + ": " + alert.getMessage();
    }

    protected static FootballCompetition competition(int id, String name) {
        FootballCompetition competition = new FootballCompetition();
        competition.setId(id);
        competition.setName(name);
        competition.setNameEn(name + " EN");
        return competition;
    }

    protected static FootballTeam team(int id, String name, int competitionId) {
        FootballTeam team = new FootballTeam();
        team.setId(id);
        team.setName(name);
        team.setCompetitionId(competitionId);
        return team;
    }

    protected static Tab tab(int id, String title, Integer teamId, Integer competitionId) {
        Tab tab = new Tab();
        tab.setId(id);
        tab.setTitle(title);
        tab.setTeamId(teamId);
        tab.setCompetitionId(competitionId);
        return tab;
    }

    /**
     * The matches of the cursor, which is closed.
     */
    protected List<FootballMatch> read(Cursor c) {
        List<FootballMatch> matches = new ArrayList<>();
        while (c.moveToNext()) {
            matches.add(db.getMatchDao().getFootballMatchFromCursor(c));
        }
        c.close();
        return matches;
    }

    protected static FootballMatch match(int id, String home, String visiting, long time, int competitionId) {
        FootballMatch match = new FootballMatch();
        match.setId(id);
        match.setHomeTeam(home);
        match.setVisitingTeam(visiting);
        match.setDate(new Date(time));
        match.setCompetitionId(competitionId);
        match.setChannels("TV" + id);
        return match;
    }
}
