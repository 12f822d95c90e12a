package unnamed;

/**
 * The game's text table: the string of each text id, from a text resource with one string a line.
 */
public final class TextTable {
    public static final int SIZE = 100;

    private final String[] texts = new String[SIZE];

    public TextTable(int resource) {
        GameState.loadStrings(resource, texts);
    }

    public final String getText(int id) {
        // Valid ids are 0 to SIZE - 1; any other id throws ArrayIndexOutOfBoundsException.
        return texts[id];
    }
}
