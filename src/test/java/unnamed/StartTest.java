package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void loadsIntoTheMainMenu() throws Exception {
        Phone.start();
        Phone.waitFor(() -> GameCanvas.instance.sm.getSceneState() == 1, 20000);
        assertEquals(0, MainScreen.currentState);
    }
}
