/*
 * Tests two private GameScreen steps on a fresh instance, calling them by name through reflection:
 * loading a level's objects with their text lines, and scrolling the camera. Each test first sets
 * the static GameState fields and the board fields that these steps read.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

public class StoryRulesTest {
    private final GameScreen battle = new GameScreen();

    /**
     * Finds only declared methods that take no arguments, so a renamed or changed signature fails
     * here with NoSuchMethodException.
     */
    private void call(String method) throws Exception {
        Method m = GameScreen.class.getDeclaredMethod(method);
        m.setAccessible(true);
        m.invoke(battle);
    }

    @Test
    public void aLevelsObjectsAndTheirLinesLoadBySideLevelAndPart() throws Exception {
        GameState.currentMode = 1;
        GameState.state = 4;
        battle.board.mode = 0;
        battle.board.variant = 1;
        battle.board.loadMap((byte) 1);
        call("loadLevelTexts");
        assertEquals(2, battle.board.objectCount);
        Conversation first = battle.board.objects[0];
        assertEquals(300, first.hitBox.x);
        assertEquals(140, first.hitBox.y);
        assertEquals(70, first.hitBox.height);
        assertEquals(2, first.characterId);
        assertTrue(first.visible);
        assertEquals("Nina talks to the police.", first.lines[GameConfig.lineIndex]);
        assertEquals(first.lines[1], battle.board.objects[1].lines[1]);
        assertEquals(first.lines.length, first.lineCount);
    }

    /**
     * Puts one walking player (action 14) at x facing the given way in a level 1200 wide, resets
     * the offset to 500, and runs scrollCamera 200 times before returning the offset.
     */
    private int cameraAfterWalking(int x, boolean left) throws Exception {
        Player player = new Player();
        player.animation = new TileMap();
        player.animation.load(0x1800);
        player.hitBox.set(x, 140, 40, 60);
        player.width = 40;
        player.action = 14;
        player.facingLeft = left;
        battle.players = new Player[] {player};
        battle.board.bounds.set(0, 0, 1200, 320);
        battle.board.offsetX = 500;
        for (int i = 0; i < 200; i++) {
            call("scrollCamera");
        }
        return battle.board.offsetX;
    }

    @Test
    public void theCameraFollowsTheWalkWithinTheLevel() throws Exception {
        GameState.screenWidth = 240;
        GameState.screenHeight = 320;
        // At the right end the camera stops at 1200 - 240 = 960, the level width less the screen
        // width, and at the left end it stops at 0. From x 600 only a range is checked, not one
        // value.
        assertEquals(1200 - 240, cameraAfterWalking(1160, false));
        assertEquals(0, cameraAfterWalking(0, true));
        int middle = cameraAfterWalking(600, false);
        assertTrue(middle > 400 && middle < 600);
    }
}
