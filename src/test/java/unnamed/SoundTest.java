/*
 * Drives the game through Phone helpers to check that the sound item of the main menu and the one
 * of the in-game menu act on the same GameCanvas.soundOn flag and the same soundPlayer. In these
 * tests option 10 goes with sound on and a playing slot 4, and option 11 goes with sound off and
 * silence.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundTest {
    /**
     * Scans player slots 0 to 6, and any slot still playing counts as sound on.
     */
    private static boolean anyPlaying() {
        for (int slot = 0; slot < 7; slot++) {
            if (GameState.soundPlayer.isPlaying(slot)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theSoundItemsOfBothMenusSwitchOnePlayer() throws Exception {
        Phone.startInMainMenu();
        assertEquals(11, GameState.option);
        // Steps down until row 0 highlights item 4 rather than assuming how far it is from the
        // top.
        while (Phone.mainMenu().rows[0].selected != 4) {
            Phone.press(Phone.DOWN);
        }
        Phone.hold(Phone.FIRE, 0);
        Phone.waitFor(() -> GameState.soundPlayer.isPlaying(4), 2000);
        assertEquals(10, GameState.option);
        assertTrue(GameCanvas.soundOn);

        // Four UP presses take the highlight from item 4 back to item 0 before the story starts.
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.startStory(0);
        Phone.press(Phone.SOFT_LEFT);
        // In the state 2 reached by the left soft key, one DOWN and one FIRE switch sound off.
        assertEquals(2, GameState.state);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(11, GameState.option);
        assertFalse(GameCanvas.soundOn);
        // Switching off must silence every slot as well as clear the flag.
        assertFalse(anyPlaying());
        Phone.hold(Phone.FIRE, 0);
        Phone.waitFor(() -> GameState.soundPlayer.isPlaying(4), 2000);
        assertEquals(10, GameState.option);
    }
}
