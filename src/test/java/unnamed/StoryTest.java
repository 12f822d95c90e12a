/*
 * Plays the start of the first story through Phone helpers. FIRE twice from the main menu leads to
 * a cut scene titled Monday, 8 am in mode 0. Walking to the active object and pressing FIRE then
 * opens a dialog at state 7, where the left soft key moves the stage from 2 to 3 and finally play
 * returns to state 4.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StoryTest {
    @Test
    public void theCopsStoryRunsFromItsCutSceneToTheFirstDialog() throws Exception {
        Phone.startInMainMenu();
        Phone.press(Phone.FIRE);
        assertEquals(7, MainScreen.currentState);
        Phone.press(Phone.FIRE);
        // Polls for up to 10000 until both state 27 and a non-null cutScene hold, since the next
        // line reads the scene's title.
        Phone.waitFor(() -> GameState.state == 27 && Phone.game().cutScene != null, 10000);
        assertEquals(0, GameState.currentMode);
        assertEquals("Monday, 8 am", Phone.game().cutScene.title);
        Phone.startStory(0);

        GameScreen game = Phone.game();
        Phone.walkToActive();
        Phone.press(Phone.FIRE);
        assertEquals(7, GameState.state);
        assertEquals(2, game.board.stageIndex);
        // Saved from stage 2 so the board's flag can be compared after the dialog advances.
        boolean firstSpeaker = game.board.enabled;
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(3, game.board.stageIndex);
        // the first speaker has no portrait: the dialog shows none and keeps its side
        assertNull(game.board.objects[game.board.activeIndex].images[0]);
        assertEquals(firstSpeaker, game.board.enabled);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(() -> GameState.state == 4, 10000);
    }
}
