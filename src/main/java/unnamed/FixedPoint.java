/*
 * Converts decimal text into 16.16 fixed-point integers.
 */
package unnamed;

/**
 * 16.16 fixed point numbers.
 */
public final class FixedPoint {
    public static final int SHIFT = 16;

    private FixedPoint() {
    }

    public static int parse(String value) {
        // For example, "1.5" gives 98304; the cast truncates toward zero.
        return (int) (Double.parseDouble(value) * (1 << SHIFT));
    }
}
