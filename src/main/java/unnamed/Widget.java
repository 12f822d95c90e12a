/*
 * Gives screen elements a base whose change and paint hooks do nothing until a subclass overrides
 * them. One static listener and one static object are shared by every instance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class with empty hooks for subclasses and a static shared listener.
 */
public class Widget {
	public boolean enabled = true;
	public int selectedIndex = 0;

	public GameSettings options = new GameSettings();

	public static Object shared;
	public static Listener sharedListener;

	public void onIndexChanged(int newIndex) {
	}

	public void onVisibilityChanged(boolean visible) {
	}

	public void onValueChanged(int value) {
	}

	public void onEnabledChanged(boolean enabled) {
	}

	/**
	 * Forwards the event only when a shared listener has been set, and does nothing otherwise.
	 */
	public static void notifyListener(int key, boolean skipAnim) {
		if (sharedListener != null) {
			sharedListener.onEvent(key, skipAnim);
		}
	}

	public static Object getShared() {
		return shared;
	}

	public void paint(Graphics graphics) {
	}

}
