/*
 * Opens state 4 from the main menu with the right soft key and closes it again, then answers the
 * exit question with the right and left soft keys. Once the game's MIDlet has ended, record store
 * 1 must open.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void yesToTheExitQuestionSavesAndEndsTheMidlet() throws Exception {
        Phone.startInMainMenu();
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(4, MainScreen.currentState);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(0, MainScreen.currentState);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof main.DmdMIDlet), 5000);
        assertNotNull("the high score tables are saved", BaseCanvas.openRecordStore(1));
    }
}
