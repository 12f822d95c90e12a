package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator's headless phone inside the test's JVM, presses its keys
 * and reads the game's state.
 */
public final class Phone {
    /**
     * Key codes for the soft keys, arrows and fire; digits, '*' and '#' are sent as their
     * characters.
     */
    public static final int SOFT_LEFT = -6;
    public static final int SOFT_RIGHT = -7;
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int FIRE = -5;

    // everything the game prints, for the tests that read it
    public static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    private Phone() {
    }

    public static void start() throws Exception {
        start(240, 320);
    }

    public static void start(int width, int height, String... options) throws Exception {
        // Copies all printing into OUT; synchronized because output() reads it from another
        // thread.
        PrintStream both = new PrintStream(System.out, true) {
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                synchronized (OUT) {
                    OUT.write(b, off, len);
                }
            }
        };
        System.setOut(both);
        // Caller options such as --rms file go first; the MIDlet class name must stay last.
        java.util.List<String> args = new java.util.ArrayList<>(java.util.Arrays.asList(options));
        args.addAll(java.util.Arrays.asList("--usesystemclassloader", "--resizableDevice", "" + width, "" + height,
            "--propertiesjad", "target/dmd.jad", "main.DmdMIDlet"));
        Headless.main(args.toArray(new String[0]));
        // The game starts on its own; a test may go on only once its canvas exists.
        waitFor(() -> GameCanvas.instance != null, 20000);
    }

    public static void startInMainMenu(String... options) throws Exception {
        start(240, 320, options);
        // Ready once scene 1 is shown and the current menu has items.
        waitFor(() -> GameCanvas.instance.sm != null && GameCanvas.instance.sm.getSceneState() == 1
            && mainMenu().rows != null && mainMenu().rows[MainScreen.currentState].count > 0, 20000);
    }

    public static String output() {
        synchronized (OUT) {
            return OUT.toString();
        }
    }

    public interface Condition {
        boolean holds();
    }

    /**
     * Polls every 20 ms and fails the test with AssertionError after timeoutMs.
     */
    public static void waitFor(Condition condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    // A key press as the phone delivers it.
    public static void press(int keyCode) throws InterruptedException {
        // Presses are spaced out, so a fast sequence reaches the game one key at a time.
        hold(keyCode, 200);
        Thread.sleep(250);
    }

    public static void hold(int keyCode, long ms) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        Thread.sleep(ms);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
    }

    public static LabelMenu mainMenu() {
        return ((MainScreen) scene(1)).layoutManager;
    }

    public static GameScreen game() {
        return (GameScreen) scene(2);
    }

    private static Widget scene(int index) {
        // Reads the scene manager's private entries: index 1 is the main menu, 2 the game.
        return (Widget) ((Object[]) field(GameCanvas.instance.sm, "entries"))[index];
    }

    // A private field of the game's, read for a check.
    public static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // From the main menu: New Game, a side (0 the cop, 1 the mafia; -1 when chosen already),
    // through the first cut scenes into the first walk.
    public static void startStory(int side) throws Exception {
        // -1 skips the menu presses when the side was chosen before the call.
        if (side != -1) {
            press(FIRE);
            if (side == 1) {
                // Unlocks the mafia side so DOWN can reach it.
                GameState.mafiaLocked = false;
                press(DOWN);
            }
            press(FIRE);
        }
        // through the cut scene, the map and the first tips, until the walk goes on
        goOn(8, 27, 6, 29);
    }

    // Presses the left soft key while the game shows one of `screens`, until it has shown `settled`
    // (any other state for -1) for a while.
    private static void goOn(int settled, int... screens) throws Exception {
        // Ends after three checks 300 ms apart in the settled state; showing any listed screen
        // restarts the count.
        for (int calm = 0; calm < 3; ) {
            Thread.sleep(300);
            if (java.util.Arrays.stream(screens).anyMatch(screen -> screen == GameState.state)) {
                press(SOFT_LEFT);
                calm = 0;
            } else if (settled == -1 || GameState.state == settled) {
                calm++;
            }
        }
    }

    // Walks to the blinking object, talks to it to the end, and closes the tips that follow.
    public static void talk() throws Exception {
        walkToActive();
        press(FIRE);
        // State 7 is the talk; each left soft key moves it on.
        while (GameState.state == 7) {
            press(SOFT_LEFT);
        }
        goOn(-1, 29);
    }

    // Plays the cop's story to its first fight and loses it: the results screen.
    public static void playToLostResults() throws Exception {
        startStory(0);
        talk();
        talk();
        waitFor(() -> GameState.state == 28, 5000);
        // Health 0 loses the fight; the results are state 13 once the transition ends.
        game().players[0].health = 0;
        waitFor(() -> GameState.state == 13 && !game().transitioning, 15000);
    }

    // From a lost game's results to the name entry.
    public static void playToNameEntry() throws Exception {
        playToLostResults();
        press(SOFT_LEFT);
        waitFor(() -> GameState.state == 15, 3000);
    }

    // Walks the player to the level's blinking object.
    public static void walkToActive() throws Exception {
        GameScreen game = game();
        // At most 80 steps; stops as soon as the boxes intersect.
        for (int i = 0; i < 80 && !GameState.intersects(game.players[0].hitBox, game.board.objects[game.board.activeIndex].hitBox); i++) {
            hold(game.players[0].hitBox.x < game.board.objects[game.board.activeIndex].hitBox.x ? RIGHT : LEFT, 150);
            Thread.sleep(150);
        }
    }
}
