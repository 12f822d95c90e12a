/*
 * Checks fight rules directly on Player, Enemy and GameScreen objects, using animation data loaded
 * from resources: the fist's hit box, stamina cost and recovery, damage against a standing or
 * blocking enemy, and the enemy's choice of move by stamina.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

// The fight's rules, on the cop's (0x1800) and the enemies' (0x5000 + n) animation data.
public class FightRulesTest {
    private static TileMap animation(int resource) {
        TileMap animation = new TileMap();
        animation.load(resource);
        return animation;
    }

    @Test
    public void theFistsHitBoxComesFromTheAttackFrameAndIsMirroredFacingLeft() {
        TileMap cop = animation(0x1800);
        // Facing right, the part sits at the attack frame's offset from (100, 200): x 156 is 100 +
        // 56 and y 215 is 200 + 15.
        Rect right = cop.getPartPosition(false, 9, 1, GameConfig.hitFrames[8], 100, 200);
        assertEquals(156, right.x);
        assertEquals(215, right.y);
        assertEquals(14, right.width);
        Rect left = cop.getPartPosition(true, 9, 1, GameConfig.hitFrames[8], 100, 200);
        // Facing left, the box is reflected inside the 72 wide frame: 100 + 72 - 56 - 14 = 102.
        assertEquals(100 + 72 - 56 - 14, left.x);
    }

    private static Player fighter() {
        GameState.state = 9;
        Player player = new Player();
        player.animation = animation(0x1800);
        player.init(3);
        return player;
    }

    // Presses and releases a strike key and plays the strike to its end.
    private static void strike(Player player, int key) {
        player.handleKey(key);
        // One update with the key held starts the strike. The loop then runs until the action is
        // back at 7, and it never ends if the action does not return.
        player.update();
        player.releaseKey();
        while (player.action != 7) {
            player.update();
        }
    }

    @Test
    public void strikesCostStaminaByMoveAndItComesBackOverTime() {
        Player player = fighter();
        strike(player, 17);
        assertEquals(90, player.stamina);
        // From 90, key 19 costs 20 and each key 25 strike costs 30, leaving 10.
        strike(player, 19);
        assertEquals(70, player.stamina);
        strike(player, 25);
        assertEquals(40, player.stamina);
        strike(player, 25);
        assertEquals(10, player.stamina);
        player.handleKey(25);
        player.update();
        player.releaseKey();
        assertEquals("too tired for the 30 point strike", 7, player.action);
        // With 10 left, the 30 point strike does not start, and 26 idle updates give some stamina
        // back.
        for (int i = 0; i < 26; i++) {
            player.update();
        }
        assertTrue(player.stamina > 10);
    }

    private static int damage(int strike, int enemyAction) throws Exception {
        GameScreen battle = new GameScreen();
        battle.players = new Player[] {fighter()};
        // The player's box spans x 100 to 172, and the enemy facing left stands at 140 inside it.
        // The private tryPlayerHit is called by reflection, and damage is counted down from 100
        // health.
        battle.players[0].hitBox.set(100, 200, 72, 60);
        battle.players[0].action = strike;
        battle.players[0].frameIndex = 1;
        Enemy enemy = new Enemy();
        enemy.animation = animation(0x5003);
        enemy.reset();
        enemy.hitBox.set(140, 200, 40, 60);
        enemy.facingLeft = true;
        enemy.action = enemyAction;
        battle.enemies = new Enemy[] {enemy};
        Method hit = GameScreen.class.getDeclaredMethod("tryPlayerHit", int.class);
        hit.setAccessible(true);
        hit.invoke(battle, 0);
        return 100 - enemy.health;
    }

    @Test
    public void aHitTakesHealthByTheMoveAndABlockHalvesOrCutsIt() throws Exception {
        // Against action 7, strikes 9, 11 and 12 take 4, 8 and 12. Against 8 they take 2, 4 and 4:
        // half for the first two and a third for 12.
        assertEquals(4, damage(9, 7));
        assertEquals(2, damage(9, 8));
        assertEquals(8, damage(11, 7));
        assertEquals(4, damage(11, 8));
        assertEquals(12, damage(12, 7));
        assertEquals(4, damage(12, 8));
    }

    // The enemy's next move once it has stood long enough.
    private static int nextMove(int stamina, boolean guarding, int hitTimer) {
        Enemy enemy = new Enemy();
        enemy.animation = animation(0x5002);
        enemy.reset();
        enemy.playerInReach = true;
        enemy.shielded = guarding;
        enemy.stamina = stamina;
        enemy.frameCounter = 20;
        enemy.hitTimer = hitTimer;
        enemy.updateAi();
        return enemy.nextState;
    }

    @Test
    public void theEnemyChoosesItsMovesWithinTheRules() {
        // Repeated 50 times so that a choice that can differ between calls is checked often.
        // Stamina 10 gives 6 to 8, stamina 100 gives 11 or 12, and stamina 25 gives 9 to 11.
        for (int i = 0; i < 50; i++) {
            int tired = nextMove(10, true, 40);
            assertTrue(tired >= 6 && tired <= 8);
            int fresh = nextMove(100, true, 40);
            assertTrue(fresh == 11 || fresh == 12);
            int middling = nextMove(25, true, 40);
            assertTrue(middling >= 9 && middling <= 11);
        }
    }
}
