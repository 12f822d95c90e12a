/*
 * Calls GameScreen's private static computeLevelBonus by reflection on level slot 1, and checks
 * that the time bonus is added to the level score and to the grand total.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

public class LevelBonusTest {
    // The time bonus of a level played in `ticks` frames, added to its score and the grand total.
    private static int bonus(int ticks) throws Exception {
        GameState.currentMode = 1;
        GameState.levelTicks[1] = ticks;
        GameState.levelScores[1] = 500;
        GameState.grandTotals[1] = 2000;
        Method compute = GameScreen.class.getDeclaredMethod("computeLevelBonus");
        compute.setAccessible(true);
        compute.invoke(null);
        assertEquals(500 + GameScreen.timeBonus, GameState.levelScores[1]);
        assertEquals(2000 + GameState.levelScores[1], GameState.grandTotals[1]);
        return GameScreen.timeBonus;
    }

    @Test
    public void aQuickLevelEarnsTheFullTimeBonusWhichFallsToAFloor() throws Exception {
        // The full 1000 holds up to 240 ticks, then drops by 2 a tick to the floor of 200 at 640
        // ticks: 440 ticks give 1000 - 2 × 200 = 600.
        assertEquals(1000, bonus(240));
        assertEquals(998, bonus(241));
        assertEquals(600, bonus(440));
        assertEquals(200, bonus(639 + 1));
        assertEquals(200, bonus(5000));
    }
}
