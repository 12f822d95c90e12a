/*
 * Pauses a walk with the left soft key (state 2) and resumes it with fire (state 8). It then quits
 * through the fourth in-game menu item and its confirmation to the main menu. Finally it loses a
 * new game and leaves its results with the right soft key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InGameMenuTest {
    @Test
    public void theInGameMenuResumesAndQuitsToTheMainMenu() throws Exception {
        Phone.startInMainMenu();
        Phone.startStory(0);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(2, GameState.state);
        Phone.press(Phone.FIRE);
        assertEquals(8, GameState.state);

        Phone.press(Phone.SOFT_LEFT);
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        assertEquals(3, GameScreen.menuIndex);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(() -> GameCanvas.instance.sm.getSceneState() == 1, 3000);
        assertEquals(0, MainScreen.currentState);

        Phone.press(Phone.FIRE);
        Phone.playToLostResults();
        assertTrue(GameState.playerLost);
        assertTrue(GameState.grandTotals[0] > 0);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor(() -> GameCanvas.instance.sm.getSceneState() == 1, 3000);
    }
}
