/*
 * Runs a local leaderboard server as a separate Java process on port 8090 for the whole class and
 * plays against it. Name order runs the game's submit first, so the second test finds that row,
 * and the second test ends by stopping the server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LeaderboardTest {
    private static Process server;

    @BeforeClass
    public static void start() throws Exception {
        // Errors are merged into the output so that a failed start shows in the line read below.
        server = new ProcessBuilder("java", "stubs/LeaderboardServer.java", "8090").redirectErrorStream(true).start();
        // it says so once it listens; a port already taken ends it instead
        java.io.BufferedReader out = new java.io.BufferedReader(new java.io.InputStreamReader(server.getInputStream()));
        String line = out.readLine();
        if (line == null || !line.startsWith("Leaderboard stand-in on")) {
            throw new AssertionError("the stand-in did not start: " + line);
        }
        Phone.startInMainMenu();
    }

    @AfterClass
    public static void stop() {
        server.destroy();
    }

    @Test
    public void aScoreSubmittedFromTheGameShowsOnTheLeaderboardScreen() throws Exception {
        Phone.playToNameEntry();
        // One press of '4' enters the name "g". After the left soft key moves to state 20, the
        // info screen's request runs on its own thread, hence the wait.
        Phone.press('4');
        Phone.press('#');
        assertEquals(19, GameState.state);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(20, GameState.state);
        Phone.waitFor(() -> Phone.game().infoScreen.finished, 10000);
        assertEquals("You are among the top 10 Scoreres.", Phone.game().infoScreen.resultMessage);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor(() -> GameCanvas.instance.sm.getSceneState() == 1, 3000);

        while (Phone.mainMenu().rows[0].selected != 3) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        // Menu item 3 and then its second entry open state 6, which fetches the board. "YES" marks
        // a read that worked.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(6, MainScreen.currentState);
        Phone.waitFor(() -> "YES".equals(LeaderboardClient.message), 10000);
        LeaderboardClient client = Phone.game().state.leaderboard;
        assertEquals(1, client.rowCount);
        assertEquals("g", client.entries[0].text);
        assertEquals(GameState.grandTotals[0], client.entries[0].count);
    }

    private static void submit(String name, int score) throws Exception {
        // The name goes into the query as given, so callers encode spaces as %20.
        try (InputStream in = new URL("http://localhost:8090/leaderboard?ac=SubmitScore&midn=1&gameid=dmd&name=" + name + "&score=" + score).openStream()) {
            in.readAllBytes();
        }
    }

    @Test
    public void theClientReadsTheRowsBestFirstAndReportsALostConnection() throws Exception {
        submit("ann", 999999);
        submit("bob", 5);
        LeaderboardClient client = new LeaderboardClient(null);
        client.fetchScoreBoard();
        assertEquals("YES", LeaderboardClient.message);
        // Three rows, best first: ann, then the game's "g" from the first test, then bob.
        assertEquals(3, client.rowCount);
        assertEquals("ann", client.entries[0].text);
        assertEquals(999999, client.entries[0].count);
        assertEquals("bob", client.entries[2].text);
        // a full board of long names is longer than the client's first buffer
        for (int i = 1; i <= 7; i++) {
            submit("Anastasia%20Featherstonehaugh" + i, 1000 + i);
        }
        client.fetchScoreBoard();
        assertEquals("YES", LeaderboardClient.message);
        // 3 rows plus 7 make a full board of 10. The highest new name comes second, behind ann,
        // with its %20 read back as a space.
        assertEquals(10, client.rowCount);
        assertEquals("Anastasia Featherstonehaugh7", client.entries[1].text);
        assertEquals("bob", client.entries[9].text);

        server.destroy();
        // Waiting for the process to end makes sure the next fetch finds nothing listening.
        server.waitFor();
        client.fetchScoreBoard();
        assertEquals("Connection Error.", LeaderboardClient.message);
    }
}
