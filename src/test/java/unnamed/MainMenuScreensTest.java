/*
 * Drives the main menu's screens on one phone started once for the class: help and its scrolling,
 * about, the more-games link, the cheat key sequence, and pausing a game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuScreensTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.startInMainMenu();
    }

    // Leaves the test in the main menu, whatever it opened.
    private static void backToMainMenu() throws Exception {
        // At most three right soft key presses, stopping once state 0 is reached. The assert fails
        // if three were not enough.
        for (int i = 0; i < 3 && MainScreen.currentState != 0; i++) {
            Phone.press(Phone.SOFT_RIGHT);
        }
        assertEquals(0, MainScreen.currentState);
    }

    private static void choose(int item) throws Exception {
        while (Phone.mainMenu().rows[0].selected != item) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
    }

    @Test
    public void helpScrollsAndTheRightSoftKeyGoesBack() throws Exception {
        choose(5);
        assertEquals(14, MainScreen.currentState);
        Phone.press(Phone.FIRE);
        assertEquals(2, MainScreen.currentState);
        ScrollText text = GameCanvas.instance.mainMenu;
        // The help text starts at the top: only the down arrow shows until a scroll moves the
        // offset below 0.
        assertTrue(text.showDownArrow);
        assertFalse(text.showUpArrow);
        Phone.press(Phone.DOWN);
        assertTrue(text.scrollOffset < 0);
        assertTrue(text.showUpArrow);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(14, MainScreen.currentState);
        backToMainMenu();
    }

    @Test
    public void aboutOpensFromHelpAbout() throws Exception {
        choose(5);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(3, MainScreen.currentState);
        assertEquals("1.0.0", main.DmdMIDlet.version);
        backToMainMenu();
    }

    @Test
    public void moreGamesHandsTheCatalogUrlToThePhone() throws Exception {
        choose(2);
        assertEquals(12, MainScreen.currentState);
        Phone.press(Phone.SOFT_LEFT);
        // The phone reports the link it was asked to open in its output, which Phone collects.
        Phone.waitFor(() -> Phone.output().contains("handle the following URL: http://localhost:8090/catalog"), 5000);
        backToMainMenu();
    }

    @Test
    public void theCheatSequenceIsRecognised() throws Exception {
        // The sequence is typed in the main menu, and its recognition shows only in the printed
        // output.
        for (int key : new int[] {'*', '1', '3', '7', '9', '#'}) {
            Phone.press(key);
        }
        assertTrue(Phone.output().contains("cheat activated"));
    }

    @Test
    public void pauseStopsTheGameAndResumeBringsBackItsMenu() throws Exception {
        choose(0);
        Phone.startStory(0);
        MIDletBridge.getMIDletAccess().pauseApp();
        // The pause is given time to take effect before the tick count is sampled, and the count
        // must not move over the next 1.5 seconds.
        Thread.sleep(300);
        int seconds = GameState.levelTicks[0];
        Thread.sleep(1500);
        assertEquals("the level's time stands", seconds, GameState.levelTicks[0]);
        MIDletBridge.getMIDletAccess().startApp();
        // Resuming lands in state 2, fire goes on to state 8, and the ticks advance again.
        Phone.waitFor(() -> GameState.state == 2, 3000);
        Phone.press(Phone.FIRE);
        assertEquals(8, GameState.state);
        Thread.sleep(1500);
        assertTrue(GameState.levelTicks[0] > seconds);
    }
}
