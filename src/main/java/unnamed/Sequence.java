package unnamed;

/**
 * One frame of an animation: its size, the move it makes and its placed cells.
 */
public final class Sequence {
    public short placementCount;
    public short width;
    public short height;
    public short offsetX;
    public short offsetY;
    public Placement[] placements;
}
