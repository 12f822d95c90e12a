package unnamed;

/**
 * The area a menu's items are laid out in.
 */
public final class ScrollState {
    public int offsetX;
    public int offsetY;
    public int viewWidth;
    public int viewHeight;

    public final void reset() {
        offsetX = 0;
        offsetY = 0;
        viewWidth = 0;
        viewHeight = 0;
    }
}
