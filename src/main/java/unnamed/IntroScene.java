package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The splash screen shown after loading; it goes on to the main menu after a while or on a key.
 */
public final class IntroScene extends Widget {
    public static final int FRAMES = 30;

    private long shownAt;

    public final void onEnabledChanged(boolean resumed) {
        if (!resumed) {
            shownAt = System.currentTimeMillis();
        }
    }

    public final void onIndexChanged(int key) {
        Widget.notifyListener(1, false);
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        BaseCanvas.drawImage(g, GameCanvas.splash, GameState.screenWidth >> 1, GameState.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        if (options.running && System.currentTimeMillis() - shownAt > FRAMES * options.delay) {
            Widget.notifyListener(1, false);
        }
    }
}
