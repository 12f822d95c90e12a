/*
 * Starts the mafia's story with it unlocked and follows the clue list shown in state 5, read from
 * the private text layout of the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Vector;

import org.junit.Test;

public class MafiaStoryTest {
    @SuppressWarnings("unchecked")
    private static Vector<String> shownLines() {
        return (Vector<String>) Phone.field(Phone.field(GameCanvas.instance.mainMenu, "textLayout"), "lines");
    }

    @Test
    public void theMafiasStoryOpensOnTheMapAndListsTheCluesFoundSoFar() throws Exception {
        Phone.startInMainMenu();
        GameState.mafiaLocked = false;
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> GameState.state == 6, 5000);
        assertEquals(1, GameState.currentMode);
        Phone.startStory(-1);

        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(5, GameState.state);
        // Before any talk, the first clue is marked with '}'.
        assertEquals("}Sal has the car keys.", shownLines().get(0));
        Phone.press(Phone.SOFT_LEFT);
        Phone.walkToActive();
        Phone.press(Phone.FIRE);
        // The left soft key during the talk flips board.enabled as the speaker changes.
        boolean firstSpeaker = Phone.game().board.enabled;
        Phone.press(Phone.SOFT_LEFT);
        assertNotEquals("Sal and Vito speak in turn", firstSpeaker, Phone.game().board.enabled);
        Phone.talk();
        Phone.talk();
        Phone.press(Phone.SOFT_RIGHT);
        // After two more talks, the first clue's mark has become '{', and a second clue marked '}'
        // follows it.
        assertEquals("{Sal has the car keys.", shownLines().get(0));
        assertEquals("}Rocco watches the street.", shownLines().get(1));
    }
}
