package unnamed;

/**
 * Receives the scene requests of widgets.
 */
public interface Listener {
    void onEvent(int key, boolean skipAnim);
}
