package unnamed;

/**
 * A point: an offset or a screen position.
 */
public final class Point {
    public int x;
    public int y;

    /**
     * Sets both coordinates in one call.
     */
    public final void set(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
