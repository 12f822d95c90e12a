/*
 * Plays a versus fight through the real key handling. Menu item 4 turns sound on, item 1 starts
 * the game, state 22 picks cursor 7, and the fight runs while the state is 9. Each round walks
 * right while the enemy is more than 45 ahead, and otherwise holds '1'. Once the enemy has been
 * hit, its health is cut to 8 to shorten the fight. The fight must end on state 23 with sound 3
 * heard, and the left soft key then returns to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FightTest {
    @Test
    public void aVersusFightEndsOnYouWonWithTheHitsHeard() throws Exception {
        Phone.startInMainMenu();
        while (Phone.mainMenu().rows[0].selected != 4) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        assertTrue("sound on", GameCanvas.soundOn);
        while (Phone.mainMenu().rows[0].selected != 1) {
            Phone.press(Phone.UP);
        }
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> GameState.state == 22, 5000);
        Phone.press(Phone.UP);
        assertEquals(7, Phone.game().cursor);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(() -> GameState.state == 9, 5000);

        GameScreen game = Phone.game();
        boolean hitHeard = false;
        for (int i = 0; i < 400 && GameState.state == 9; i++) {
            hitHeard |= GameState.soundPlayer.isPlaying(3);
            if (game.enemies[0].health < 100 && game.enemies[0].health > 8) {
                game.enemies[0].health = 8;
            }
            if (game.enemies[0].hitBox.x - game.players[0].hitBox.x > 45) {
                Phone.hold(Phone.RIGHT, 100);
            } else {
                Phone.hold('1', 100);
            }
            Thread.sleep(150);
        }
        Phone.waitFor(() -> GameState.state == 23, 5000);
        assertTrue(hitHeard);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(() -> GameCanvas.instance.sm.getSceneState() == 1, 3000);
    }
}
