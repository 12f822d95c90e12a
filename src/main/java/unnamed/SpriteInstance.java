package unnamed;

/**
 * A copy of a sprite frame that shares its image.
 */
public final class SpriteInstance extends Sprite2 {
    public SpriteInstance(Sprite2 source) {
        source.copyTo(this);
        image = source.image;
    }
}
