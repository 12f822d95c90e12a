package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The state the scenes share: screen metrics, the story's progress per side, the high score tables and helpers.
 */
public final class GameState {
    // screen
    public static short screenWidth;
    public static short screenHeight;
    public static int loadStep;
    public static int screen;
    public static boolean mirrorControls;

    // text metrics: the body font's line height, the title font's line height, the y of the bands
    public static int fontSize = 12;
    public static byte titleFontSize;
    public static int bandHeight = 28;
    public static int padding = 16;
    public static int itemHeight = 14;
    public static int rowGap = 18;
    public static int itemGap = 14;

    // the game scene's state machine
    public static int state;
    public static int returnState;
    public static int pendingState;
    public static int screenFlag;
    public static int transitionStep;
    public static int gameMode;
    public static int currentMode;

    // the story's progress per side (0 the cop, 1 the mafia)
    public static byte[] levelsCleared = new byte[2];
    public static byte[] pLevels = new byte[2];
    public static int[] grandTotals = new int[2];
    public static int[] levelScores = new int[2];
    public static int[] levelTicks = new int[2];
    public static boolean playerWon;
    public static boolean playerLost;
    public static int sessionScore;
    public static int sessionCount;
    public static int score;
    public static int highScore;
    public static int levelId;

    // locks the mafia side and the versus characters until a side is won
    public static boolean mafiaLocked = true;

    // menus: the sound item's label (10 on, 11 off), the high score table shown, the menu row to select
    public static int option = 11;
    public static int activeSlot;
    public static int pendingLevel;
    public static int menuCursor;
    public static int subState;
    public static int selectedItem;

    public static ScoreScreen scoreScreen;
    public static SoundPlayer soundPlayer;
    public static FrameTimer clock = new FrameTimer();
    public static SpriteDrawer drawer = new SpriteDrawer(0, 0);
    public static Image icon;

    public static FastRandom randomizer = new FastRandom();

    public LeaderboardClient leaderboard;

    public final void init() {
        scoreScreen = new ScoreScreen(GameCanvas.instance, this);
        icon = ImageLoader.loadImage(4098);
    }

    // Draws the soft key labels (text ids, -1 for none) at the bottom corners.
    public final void drawSoftKeys(int left, int right, Graphics g, boolean overPlay) {
        // With mirrored controls the labels trade corners, so the left text id is drawn at the
        // right edge.
        if (mirrorControls) {
            int swap = left;
            left = right;
            right = swap;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        GameCanvas.loader.setFont(GameCanvas.topTiles);
        if (left != -1) {
            drawSoftKey(g, GameCanvas.texts.getText(left), 0, Graphics.LEFT, overPlay);
        }
        if (right != -1) {
            drawSoftKey(g, GameCanvas.texts.getText(right), screenWidth, Graphics.RIGHT, overPlay);
        }
    }

    // A soft key label at a bottom corner, on black when it is drawn over the play.
    private static void drawSoftKey(Graphics g, String label, int edge, int side, boolean overPlay) {
        int height = GameCanvas.loader.getLineHeight();
        // The box is 4 pixels wider than the text so the label sits 2 pixels in from each side; a
        // 30 pixel label gets a 34 pixel box.
        int width = GameCanvas.loader.getStringWidth(label) + 4;
        int x = side == Graphics.LEFT ? edge : edge - width;
        if (overPlay) {
            g.setColor(0);
            // The backing box is 2 pixels taller than a line and ends at the screen's bottom edge,
            // behind the text drawn at screenHeight - 1.
            g.fillRect(x, screenHeight - height - 2, width, height + 2);
        }
        GameCanvas.loader.drawText(g, label, x + 2, screenHeight - 1, Graphics.LEFT | Graphics.BOTTOM);
    }

    public static void fillBand(Graphics g, int x, int y, int width, int height) {
        g.setColor(0x380577);
        g.fillRect(x, y, width, height);
    }

    /**
     * Strict comparisons: rectangles that only share an edge do not intersect, and one of zero
     * width or height never does.
     */
    public static boolean intersects(Rect a, Rect b) {
        return a.x < b.x + b.width && b.x < a.x + a.width && a.y < b.y + b.height && b.y < a.y + a.height;
    }

    // A random number from min to max, both included.
    public static int random(int min, int max) {
        // The span is max - min + 1 values, so random(3, 5) asks nextInt for 3 values.
        return min + randomizer.nextInt(max - min + 1);
    }

    /**
     * Splits at every separator: "a,,b" gives "a", "", "b"; a trailing separator gives a last "";
     * an empty text gives one "".
     */
    public static String[] split(String text, char separator) {
        // One more part than there are separators.
        int count = 1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == separator) {
                count++;
            }
        }
        String[] parts = new String[count];
        int start = 0;
        for (int i = 0; i < count; i++) {
            int end = text.indexOf(separator, start);
            if (end == -1) {
                end = text.length();
            }
            parts[i] = text.substring(start, end);
            start = end + 1;
        }
        return parts;
    }

    // Fills `strings` with the lines of a text resource (UTF-8, one string a line); missing lines are "".
    public static void loadStrings(int resource, String[] strings) {
        // A missing resource leaves the text empty, so every string becomes "".
        String text = "";
        byte[] data = ImageLoader.readResource(resource);
        if (data != null) {
            try {
                text = new String(data, "UTF-8");
            } catch (IOException e) {
                text = new String(data);
            }
        }
        int start = 0;
        for (int i = 0; i < strings.length; i++) {
            // Only past the end once the last line ran to the end of the text; a final newline
            // still yields one "" line.
            if (start > text.length()) {
                strings[i] = "";
                continue;
            }
            int end = text.indexOf('\n', start);
            if (end == -1) {
                end = text.length();
            }
            String line = text.substring(start, end);
            // Drops the carriage return of a CRLF line ending.
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            strings[i] = line;
            start = end + 1;
        }
    }
}
