package unnamed;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator's headless phone inside the test's JVM and presses its keys.
 */
public final class Phone {
    public static final int SOFT_LEFT = -6;
    public static final int SOFT_RIGHT = -7;
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int FIRE = -5;

    private Phone() {
    }

    public static void start() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
            "--propertiesjad", "target/dmd.jad", "main.DmdMIDlet"});
        waitFor(() -> GameCanvas.instance != null && GameCanvas.instance.sm != null && !GameCanvas.instance.firstFrame, 20000);
    }

    public interface Condition {
        boolean holds();
    }

    public static void waitFor(Condition condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    // A key press as the phone delivers it, held for a few frames.
    public static void press(int keyCode) throws InterruptedException {
        hold(keyCode, 250);
        Thread.sleep(250);
    }

    public static void hold(int keyCode, long ms) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        Thread.sleep(ms);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
    }
}
