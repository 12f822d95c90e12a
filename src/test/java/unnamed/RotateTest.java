/*
 * Starts a 320 by 240 screen and waits for the game to set its rotated flag.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RotateTest {
    @Test
    public void aScreenThatIsNot240WideAsksToRotate() throws Exception {
        Phone.start(320, 240);
        Phone.waitFor(() -> GameCanvas.rotated, 5000);
        assertTrue(GameCanvas.instance.getWidth() != 240);
    }
}
