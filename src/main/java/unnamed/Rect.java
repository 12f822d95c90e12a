/*
 * Holds a mutable rectangle as four ints and can fill it on a Graphics context in one colour.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A rectangle: positions, bounds and hit boxes.
 */
public final class Rect {
    public int x;
    public int y;
    public int width;
    public int height;

    public final void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Leaves the context's colour set to the given value after the call.
     */
    public static void fill(Graphics g, Rect rect, int color) {
        g.setColor(color);
        // If width or height is zero or less, nothing is drawn.
        g.fillRect(rect.x, rect.y, rect.width, rect.height);
    }
}
