/*
 * Wins the cop's first fight and talks once more so that the first level counts as done. It then
 * quits and exits, restarts on the same file-backed record stores, and checks that the game goes
 * on from there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SaveGameTest {
    @Test
    public void aGameLeftAfterItsFirstFightGoesOnThereAfterARestart() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("phone").toString());
        Phone.startInMainMenu("--rms", "file");
        Phone.startStory(0);
        Phone.talk();
        Phone.talk();
        Phone.waitFor(() -> GameState.state == 28, 5000);
        // Zero enemy health ends the fight as a win, and state 7 follows.
        Phone.game().enemies[0].health = 0;
        Phone.waitFor(() -> GameState.state == 7, 10000);
        Phone.talk();
        assertEquals(1, GameState.pLevels[0]);
        int score = GameState.levelScores[0];
        // in-game menu: Quit, Yes; main menu: Exit, Yes
        Phone.press(Phone.SOFT_LEFT);
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(() -> GameCanvas.instance.sm.getSceneState() == 1, 3000);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof main.DmdMIDlet), 5000);

        // a new process starts in the main menu and knows only what the record holds
        MainScreen.currentState = 0;
        // Static fields outlive the MIDlet in this JVM, so these are zeroed to make the restored
        // values come only from the record.
        GameState.pLevels[0] = 0;
        GameState.levelScores[0] = 0;
        Phone.startInMainMenu("--rms", "file");
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        // Fire twice opens state 11, and the left soft key resumes at active object 1 in variant 1
        // with the saved score.
        Phone.waitFor(() -> GameState.state == 11, 10000);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(() -> GameState.state == 8 && Phone.game().board.activeIndex == 1, 10000);
        assertEquals(1, Phone.game().board.variant);
        assertEquals(score, GameState.levelScores[0]);
    }
}
