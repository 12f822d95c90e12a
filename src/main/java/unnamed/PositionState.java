package unnamed;

/**
 * Where the player stood in a level, kept while a dialog or a fight runs.
 */
public final class PositionState {
    public byte activeIndex;
    public int x;
    public int y;
    public int action;
    public boolean facingLeft;
    public int offsetX;
    public int offsetY;
}
