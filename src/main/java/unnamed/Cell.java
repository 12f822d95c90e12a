/*
 * Holds where a cell's rectangle sits in the animation image and its size, as shorts, so each
 * value must fit the short range.
 */
package unnamed;

/**
 * A region of an animation's image.
 */
public final class Cell {
    public short srcX;
    public short srcY;
    public short width;
    public short height;

    public Cell(short srcX, short srcY, short width, short height) {
        this.srcX = srcX;
        this.srcY = srcY;
        this.width = width;
        this.height = height;
    }
}
