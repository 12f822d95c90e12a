package unnamed;

/**
 * One action of an animation: its frames.
 */
public final class Animation {
    public short sequenceCount;
    public short speed;
    public Sequence[] sequences;
}
