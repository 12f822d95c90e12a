package unnamed;

/**
 * A cell placed in an animation frame.
 */
public final class Placement {
    public short x;
    public short y;
    public short cellIndex;
    public boolean mirrored;
    public byte group;
}
