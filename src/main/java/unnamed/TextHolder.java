/*
 * Pairs a string with a count; clear sets the text to null, not back to an empty string, and
 * zeroes the count.
 */
package unnamed;

public final class  TextHolder {
    
    public String text = "";
    public int count = 0;

    public final void clear() {
        this.text = null;
        this.count = 0;
    }
}
