package unnamed;

/**
 * A copy of a sprite frame that shares its image.
 */
public final class SpriteInstance extends Glyph {
    public SpriteInstance(Glyph source) {
        source.copyTo(this);
        // The image is shared, not copied: both glyphs hold the same image object.
        image = source.image;
    }
}
