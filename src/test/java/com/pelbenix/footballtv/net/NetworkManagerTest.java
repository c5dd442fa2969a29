/*
 * Runs NetworkManager.downloadSchedule against a local HTTP server that answers at the port and
 * path of the schedule_url string. The server returns whatever JSON the test last put in schedule.
 * The download callback increments stored, so stored counts downloads that completed and were
 * kept. A failed download must leave both the counter and the stored data untouched. idle follows
 * each started download so its background work and callback finish before the assertions.
 */
package com.pelbenix.footballtv.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.pelbenix.footballtv.AppTestBase;
import com.pelbenix.footballtv.R;
import com.pelbenix.footballtv.db.entity.FootballMatch;
import com.pelbenix.footballtv.ui.AddTabActivity;
import com.pelbenix.footballtv.ui.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class NetworkManagerTest extends AppTestBase {

    /**
     * Stopped after each test; set to null by a test that has already stopped it.
     */
    private HttpServer server;
    /**
     * Read on every request, so a test can change it between downloads.
     */
    private String schedule;
    private int stored;

    /**
     * Serves {@link #schedule} where the app's schedule_url setting points.
     */
    @Before
    public void startServer() throws Exception {
        URL url = new URL(app.getString(R.string.schedule_url));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            byte[] body = schedule.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Builds a schedule with two competitions, team 3 renamed and team 30 added, plus one
     * second-division match per home team name. The matches are all at the given time against Real
     * Oviedo, with ids counted from 1.
     */
    private static String schedule(long time, String... matches) {
        StringBuilder json = new StringBuilder("{\"competitions\": [{\"_id\": 1, \"name\": \"Primera\", \"name_en\": \"First\"},"
                + " {\"_id\": 2, \"name\": \"Segunda\", \"name_en\": \"Second\"}],"
                + " \"teams\": [{\"_id\": 3, \"name\": \"Renamed\", \"competition_id\": 1},"
                + " {\"_id\": 30, \"name\": \"Real Zaragoza\", \"competition_id\": 2}], \"matches\": [");
        for (int i = 0; i < matches.length; i++) {
            // Separators go only between entries, so the array stays valid JSON.
            json.append(i == 0 ? "" : ", ").append(String.format("{\"_id\": %d, \"home_team\": \"%s\","
                    + " \"visiting_team\": \"Real Oviedo\", \"datetime\": %d, \"competition_id\": 2,"
                    + " \"channels\": \"TV\"}", i + 1, matches[i], time));
        }
        return json.append("]}").toString();
    }

    private void download() {
        NetworkManager.getInstance(app).downloadSchedule(() -> stored++);
        idle();
    }

    private List<String> homeTeams() {
        List<String> teams = new ArrayList<>();
        for (FootballMatch match : read(db.getMatchDao().getCursorForAllMatches())) {
            teams.add(match.getHomeTeam());
        }
        return teams;
    }

    @Test
    public void theMainScreenListsTheDownloadedMatchesAndTheAddScreenTheNewTeams() {
        schedule = schedule(System.currentTimeMillis() + HOUR, "Real Zaragoza", "Real Sporting");
        // Launching the main screen starts a download by itself; the two listed rows are the two
        // served matches.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(2, ((ListView) main.findViewById(R.id.matchList)).getAdapter().getCount());

        Intent intent = new Intent(app, AddTabActivity.class).putExtra("newTabId", 5);
        AddTabActivity add = Robolectric.buildActivity(AddTabActivity.class, intent).setup().get();
        Spinner competitions = add.findViewById(R.id.competitionSpinner);
        // Competition 2 and team 30 came only from the download.
        assertEquals(2, competitions.getCount());
        Spinner secondDivision = add.findViewById(R.id.secondDivTeamSpinner);
        assertEquals("Real Zaragoza", secondDivision.getItemAtPosition(0));
        // A team already stored keeps its row.
        assertEquals("Atlético de Madrid", db.getTeamDao().fetchTeamById(3).getName());
    }

    @Test
    public void aSecondDownloadReplacesTheMatchesAndKeepsEveryTab() {
        db.getTabDao().insertTab(tab(5, "Mine", 3, null));

        schedule = schedule(System.currentTimeMillis() + HOUR, "Real Zaragoza", "Real Sporting");
        download();
        schedule = schedule(System.currentTimeMillis() + HOUR, "Málaga CF");
        download();

        // Both downloads completed.
        assertEquals(2, stored);
        // Only the second schedule's match remains, so a download replaces the matches instead of
        // adding to them.
        assertEquals(List.of("Málaga CF"), homeTeams());
        // Five seeded tabs plus Mine: the refresh removed no tab, not even the one on team 3.
        assertEquals(6, db.getTabDao().getCount());
    }

    @Test
    public void aFailedDownloadLeavesTheStoredData() {
        schedule = schedule(System.currentTimeMillis() + HOUR, "Real Zaragoza");
        download();

        // A match lacking its other fields, then text that is not JSON, then no server at all:
        // none of these may run the callback or touch the stored data.
        schedule = "{\"competitions\": [], \"teams\": [], \"matches\": [{\"_id\": 9}]}";
        download();
        schedule = "not json";
        download();
        server.stop(0);
        // Null so stopServer does not stop it a second time.
        server = null;
        download();

        assertEquals(1, stored);
        assertEquals(List.of("Real Zaragoza"), homeTeams());
    }

    @Test
    public void onTerminateClosesTheDatabaseAndStopsTheDownload() {
        schedule = schedule(System.currentTimeMillis() + HOUR, "Real Zaragoza");
        // The download waits in the queue while the app terminates.
        List<Runnable> queued = new ArrayList<>();
        // Queues the task instead of running it, so the app terminates before the download starts.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        NetworkManager.getInstance(app).downloadSchedule(() -> stored++);

        app.onTerminate();
        queued.get(0).run();
        idle();

        // The download run after onTerminate never completed, and the closed database rejects
        // further reads.
        assertEquals(0, stored);
        assertThrows(IllegalStateException.class, () -> db.getTabDao().getCount());
    }
}
