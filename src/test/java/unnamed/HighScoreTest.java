/*
 * Enters a name after a lost game and checks that it survives a restart, using file-backed record
 * stores under a fresh temporary home.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.nio.file.Files;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class HighScoreTest {
    @Test
    public void aNameEnteredAfterAGameIsInTheTableAfterARestart() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("phone").toString());
        Phone.startInMainMenu("--rms", "file");
        Phone.playToNameEntry();
        int score = GameState.grandTotals[0];
        for (int key : new int[] {'2', '2', '2'}) {
            Phone.press(key);
        }
        // Three presses of '2' give 'c', and the pause lets it settle before '3' gives 'd'. '#'
        // then confirms the name and leads to state 19.
        Thread.sleep(1200);
        Phone.press('3');
        Phone.press('#');
        assertEquals("cd", GameState.scoreScreen.playerName);
        assertEquals(19, GameState.state);
        GameCanvas before = GameCanvas.instance;
        MIDletBridge.getMIDletAccess().destroyApp(true);

        Phone.startInMainMenu("--rms", "file");
        assertNotSame(before, GameCanvas.instance);
        // The restarted game has loaded its private scores table, and table 0's first row holds
        // the name and the score.
        TextHolder[][] tables = (TextHolder[][]) Phone.field(GameState.scoreScreen, "scores");
        assertEquals("cd", tables[0][0].text);
        assertEquals(score, tables[0][0].count);
    }
}
