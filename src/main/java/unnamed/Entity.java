package unnamed;

/**
 * Base of the drawable glyphs and sprite frames.
 */
public class Entity {
}
