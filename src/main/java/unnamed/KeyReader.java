package unnamed;

/**
 * Phone keypad text entry: repeated presses of one key cycle through its letters,
 * a pause or another key fixes the letter.
 */
public final class KeyReader {
    public static final String[] LETTERS = { " 0", ".,1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
    public static final int REPEAT_MS = 1000;

    public char lastChar;
    public boolean pending;
    public boolean shift;
    public int repeat;

    private boolean enabled;
    private int lastKey = -1;
    private int letterIndex;
    private char next;
    private long deadline;

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        lastKey = -1;
        repeat = 0;
        next = 0;
        pending = false;
    }

    // Takes a key press (a character code) and returns it.
    public final int read(int key) {
        if (!enabled || key < '0' || key > '9') {
            return key;
        }
        String letters = LETTERS[key - '0'];
        long now = System.currentTimeMillis();
        if (key == lastKey && now < deadline) {
            letterIndex = (letterIndex + 1) % letters.length();
            shift = true;
            pending = false;
        } else {
            letterIndex = 0;
            shift = false;
            pending = true;
        }
        lastKey = key;
        next = letters.charAt(letterIndex);
        deadline = now + REPEAT_MS;
        repeat = REPEAT_MS;
        return key;
    }

    // Called every frame with the phone's last key code: hands out the letter typed since the last call.
    public final void update(int keyCode) {
        if (keyCode != lastKey) {
            deadline = 0;
        }
        repeat = (int) Math.max(0, deadline - System.currentTimeMillis());
        lastChar = next;
        next = 0;
    }
}
