package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The scene manager: holds the scenes (0 the intro, 1 the main menu, 2 the game) and the object they share,
 * passes keys and painting to the active scene, and switches scenes when a widget asks for one.
 */
public final class SceneManager implements Listener {
    public static final int SHARED = 5;

    /**
     * One slot for each index from 0 to SHARED.
     */
    private final Object[] entries = new Object[SHARED + 1];
    private int active = -1;
    private int requested = -1;

    public SceneManager() {
        // Each new manager becomes the listener all widgets report to, replacing the one before.
        Widget.sharedListener = this;
    }

    // Keeps an entry; the one at SHARED is what Widget.getShared() hands the scenes.
    public final void setScene(int index, Object entry) {
        entries[index] = entry;
        if (index == SHARED) {
            Widget.shared = entry;
        }
    }

    public final void setScene(int index, Widget scene, GameSettings settings) {
        if (settings != null) {
            scene.options.copyFrom(settings);
        }
        setScene(index, scene);
    }

    private Widget scene() {
        return active == -1 ? null : (Widget) entries[active];
    }

    // Makes a scene the active one, or leaves no scene active.
    public final void setSceneActive(int index, boolean activate) {
        // The leaving scene is told before the index changes, and the new one after.
        if (scene() != null) {
            scene().onVisibilityChanged(false);
        }
        active = activate ? index : -1;
        if (scene() != null) {
            scene().onEnabledChanged(false);
        }
    }

    // A widget asks for another scene: the switch happens before the next frame is painted.
    public final void onEvent(int key, boolean skipAnim) {
        // Only the last request before a frame is kept.
        requested = key;
    }

    private void switchRequested() {
        if (requested != -1) {
            int index = requested;
            // Cleared before switching, so a request made while the new scene activates waits for
            // the next frame.
            requested = -1;
            setSceneActive(index, true);
        }
    }

    public final int getSceneState() {
        return active;
    }

    public final void paintScene(Graphics g) {
        switchRequested();
        // The reset and tick bracket only the scene's paint.
        GameState.clock.reset();
        if (scene() != null) {
            scene().paint(g);
        }
        GameState.clock.tick();
    }

    // The game is interrupted.
    public final void resetScene() {
        if (scene() != null) {
            scene().onVisibilityChanged(true);
        }
    }

    // The game goes on after an interruption.
    public final void updateScene() {
        // A switch asked for during the interruption takes effect on resuming.
        switchRequested();
        if (scene() != null) {
            scene().onEnabledChanged(true);
        }
    }

    public final void sendKey(int key) {
        if (scene() != null) {
            scene().onIndexChanged(key);
        }
    }

    public final void sendKeyRelease(int key) {
        if (scene() != null) {
            scene().onValueChanged(key);
        }
    }
}
