/*
 * Holds six game option fields with defaults, and copyFrom overwrites every one of them from
 * another instance, so a whole set of options can be replaced in one call.
 */
package unnamed;

/**
 * Option values that can be copied from another instance.
 */
public final class GameSettings {
	public long delay = 10;
	public boolean running = false;
	public boolean soundOn = true;
	public boolean vibrateOn = true;
	public boolean debugMode = false;
	public boolean hintsOn = true;

	public final void copyFrom(GameSettings source) {
		this.delay = source.delay;
		this.running = source.running;
		this.soundOn = source.soundOn;
		this.vibrateOn = source.vibrateOn;
		this.debugMode = source.debugMode;
		this.hintsOn = source.hintsOn;
	}
}
