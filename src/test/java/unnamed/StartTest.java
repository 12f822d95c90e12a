/*
 * Starts in the main menu and checks that its first item reads New Game with the highlight on it,
 * and that each DOWN or UP press moves rows[0].selected by one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void loadsIntoTheMainMenuWhereUpAndDownMoveTheHighlight() throws Exception {
        Phone.startInMainMenu();
        assertEquals(0, MainScreen.currentState);
        LabelMenu menu = Phone.mainMenu();
        assertEquals("New Game", GameCanvas.texts.getText(menu.items[0].id));
        assertEquals(0, menu.rows[0].selected);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertEquals(2, menu.rows[0].selected);
        Phone.press(Phone.UP);
        assertEquals(1, menu.rows[0].selected);
    }
}
