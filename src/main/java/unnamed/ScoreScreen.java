/*
 * Runs the name-entry screen after a game and keeps two local high-score tables, one per mode
 * slot, of maxScores places each. update feeds keys through the inherited text input and blinks
 * the cursor; when entry ends, addScore puts the trimmed name with the mode's grand total into
 * that slot's table, sorts it high to low and saves. saveScores and loadScores move the tables and
 * per-mode progress values through record 1 in one fixed field order, so they must change
 * together. drawScores renders a local table or the rows held by the game's LeaderboardClient.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.DmdMIDlet;

public final class ScoreScreen extends TextInput
{
    public  GameState game;
    /**
     * Places per table; also sizes the leaderboard entries and the record layout, and is read when
     * those arrays are created.
     */
    public static int    maxScores           = 10;
    /**
     * Indexed [slot][rank]; a null is an empty place, and addScore keeps each table sorted high to
     * low.
     */
    private TextHolder[][]  scores;
    /**
     * Score shown and recorded; init copies it from the current mode's grand total.
     */
    public int           totalScore         = 0;
    private GameCanvas        canvas;
    public String        playerName;
    /**
     * Start of the current cursor blink cycle.
     */
    private long         lastTime;
    /**
     * Length of the buffer once it exceeded nameLimit, 0 otherwise; update uses it to notice when
     * the buffer shrinks back.
     */
    public int           nameLength         = 0;
    public static int nameLimit = 5;
    public Image arrowRightOff;
    public Image arrowRightOn;
    public Image arrowLeftOn;
    public Image arrowLeftOff;
    public Widget sounds;
    /**
     * Set when a score is stored locally without moving on to state 19; drawScores uses it to pick
     * the soft keys on screens 5 and 6.
     */
    public static boolean newHighScore;
    /**
     * Frames drawn with a lit arrow; after more than 5 the key flags are cleared.
     */
    public int            blinkCount         = 0;
    
    
    /**
     * Must run before each name entry: restarts the blink cycle with the cursor shown (the
     * inherited done flag), takes the current mode's grand total and begins with empty text.
     */
    public final void init()
    {
        this.lastTime = System.currentTimeMillis();
        this.done = true;
        this.totalScore = GameState.grandTotals[GameState.currentMode];
        this.begin("");
        this.sounds = new Widget();
    }
    
    
    public ScoreScreen(final GameCanvas canvas, final GameState game)
    {
        super(canvas);
        this.canvas = canvas;
        // Two tables, one per mode slot, every place initially null.
        this.scores = new TextHolder[2][ScoreScreen.maxScores];
        this.game = game;
    }
    
    
    public final void update()
    {
        // All work here, the blink timer included, happens only on frames where handleKey returns
        // true.
        if (this.handleKey())
        {
            this.playerName = this.buffer;
            // Example: a six-character buffer sets nameLength to 6; once it drops back to five,
            // nameLength returns to 0 and begin restarts the input with those five characters.
            if (this.playerName.length() > ScoreScreen.nameLimit)
            {
                this.nameLength = this.playerName.length();
            }
            else if (this.nameLength > this.playerName.length())
            {
                this.nameLength = 0;
                this.begin(this.playerName);
            }
            // Input has ended: a non-empty name not starting with a space is recorded, and
            // anything else restarts entry with empty text.
            if (!this.active)
            {
                this.playerName = this.text;
                System.out.println(this.playerName);
                if ((this.playerName.equals("") == false) && (" ".equals(new StringBuffer().append(this.playerName.charAt(0)).toString()) == false))
                {
                    this.addScore(this.playerName.trim(), this.totalScore, GameState.currentMode);
                }
                else
                {
                    this.begin("");
                }
            }
            // cursor blink: hidden after 500 ms, shown again after 1000 ms
            if ((System.currentTimeMillis() - this.lastTime > 500L) && (this.done == true))
            {
                this.done = false;
            }
            else if (System.currentTimeMillis() - this.lastTime > 1000L)
            {
                this.lastTime = System.currentTimeMillis();
                this.done = true;
            }
        }
    }
    
    
    public final void paint(final Graphics g)
    {
        this.drawNameEntry(g);
    }
    
    
    /**
     * Puts the score into the first empty place of the slot's table; if every place is filled, the
     * last entry is replaced only by a higher score. The table is then sorted high to low and
     * saved.
     */
    private void addScore(final String name, final int score, final int slot)
    {
        boolean done = false;
        for (int ii = 0; ii < this.scores[slot].length; ii++)
        {
            if (this.scores[slot][ii] == null)
            {
                this.scores[slot][ii] = new TextHolder();
                this.scores[slot][ii].text = name;
                this.scores[slot][ii].count = score;
                
                // Storing into an empty place moves to state 19 only when the leaderBoardEnabled
                // value is exactly true; otherwise the main screen goes to state 5 with
                // pendingLevel 0 and newHighScore set.
                if (DmdMIDlet.leaderBoardEnabled != null)
                {
                    if (DmdMIDlet.leaderBoardEnabled.equals("true"))
                    {
                        GameState.state = 19;
                    }
                    else
                    {
                        MainScreen.currentState = 5;
                        GameState.pendingLevel = 0;
                        Widget.notifyListener(1, true);
                        ScoreScreen.newHighScore = true;
                    }
                }
                else
                {
                    MainScreen.currentState = 5;
                    GameState.pendingLevel = 0;
                    Widget.notifyListener(1, true);
                    ScoreScreen.newHighScore = true;
                }
                done = true;
                break;
            }
            else
            {
                // Filled places before the last are passed over; only the last place decides what
                // happens to a full table.
                if (ii != this.scores[slot].length - 1)
                {
                    continue;
                }
                // table full: the last entry is replaced by a better score
                if (this.scores[slot][ii].count < score)
                {
                    this.scores[slot][ii].text = name;
                    this.scores[slot][ii].count = score;
                }
                // Example: a full table whose last, lowest entry is 300 takes a new 450 there, and
                // the sort then moves it up; a full table always goes to state 19, whatever
                // leaderBoardEnabled says.
                GameState.state = 19;
                done = true;
            }
        }
        this.sortScores(false, slot);
        // done stays false only when the table has no places, so a full table that rejected the
        // score is still saved.
        if (done)
        {
            this.saveScores();
        }
    }
    
    
    /**
     * Draws one of four table screens, each paired with a scene state: 5 and 13 show the local
     * table of activeSlot, 6 and 17 the leaderboard rows; 5 and 6 go with scene state 1, 13 and 17
     * with 2.
     */
    public final void drawScores(final Graphics g, final int screen)
    {
        final int centerX = GameState.screenWidth >> 1;
        final int centerY = GameState.screenHeight >> 1;
        GameCanvas.loader.setFont(GameCanvas.topTiles);
        int titleHeight = GameCanvas.loader.getLineHeight();
        GameCanvas.loader.setFont(GameCanvas.topTiles);
        int rowHeight = GameCanvas.loader.getLineHeight();
        String title = null;
        // Fifteen spaces set the gap between the name and score columns; the table's width is gap
        // plus a five-letter name plus a five-digit score.
        final int gapWidth = GameCanvas.loader.getStringWidth("               ");
        final int nameWidth = GameCanvas.loader.getStringWidth("names");
        final int scoreWidth = GameCanvas.loader.getStringWidth("99999");
        final int tableWidth = gapWidth + nameWidth + scoreWidth;
        final int titleY = 10;
        // The column headers sit one blank row below the title, and the list starts two rows below
        // the header line.
        int listTop = titleY + titleHeight + rowHeight + (rowHeight << 1);
        // Shift binds looser than minus, so this is (screenWidth - tableWidth) / 2: a 240-pixel
        // screen and a 140-pixel table put the table at x 50.
        final int tableX = GameState.screenWidth - tableWidth >> 1;
        if ((screen == 5) && (this.canvas.sm.getSceneState() == 1) || (screen == 13) && (this.canvas.sm.getSceneState() == 2))
        {
            // Title text 25 or 26 follows the active slot; only the four screen and scene pairings
            // set a title, and the equals call below needs one.
            final int titleIndex = GameState.activeSlot == 0 ? 25 : 26;
            if ((screen == 5) && (this.canvas.sm.getSceneState() == 1))
            {
                title = GameCanvas.texts.getText(titleIndex);
            }
            else
            {
                title = GameCanvas.texts.getText(titleIndex);
            }
        }
        else if ((screen == 6) && (this.canvas.sm.getSceneState() == 1) || (screen == 17) && (this.canvas.sm.getSceneState() == 2))
        {
            title = GameCanvas.texts.getText(57);
        }
        GameCanvas.loader.setFont(GameCanvas.bottomTiles);
        GameCanvas.loader.drawText(g, title, GameState.screenWidth >> 1, titleY, Graphics.TOP | Graphics.HCENTER);
        // The slot arrows are skipped only when the title reads exactly leaderboard.
        if (title.equals("leaderboard") == false)
        {
            // Places each arrow 18 pixels beyond the title's half width: the left one by its left
            // edge, the right one by its right edge.
            final int arrowOffset = (GameCanvas.loader.getStringWidth(title) >> 1) + 18;
            // Arrow images load on first draw and stay in the fields afterwards.
            if (this.arrowLeftOn == null)
            {
                this.arrowLeftOn = ImageLoader.loadImage(34818);
            }
            if (this.arrowLeftOff == null)
            {
                this.arrowLeftOff = ImageLoader.loadImage(34819);
            }
            if (this.arrowRightOn == null)
            {
                this.arrowRightOn = ImageLoader.loadImage(34820);
            }
            if (this.arrowRightOff == null)
            {
                this.arrowRightOff = ImageLoader.loadImage(34821);
            }
            if (MainScreen.leftKeyPressed)
            {
                BaseCanvas.drawImage(g, this.arrowLeftOn, (GameState.screenWidth >> 1) - arrowOffset, titleY, Graphics.TOP | Graphics.LEFT);
                // Each frame with a key flag set adds to blinkCount, 2 when both are set.
                this.blinkCount++;
            }
            else
            {
                BaseCanvas.drawImage(g, this.arrowLeftOff, (GameState.screenWidth >> 1) - arrowOffset, titleY, Graphics.TOP | Graphics.LEFT);
            }
            if (MainScreen.rightKeyPressed)
            {
                BaseCanvas.drawImage(g, this.arrowRightOn, (GameState.screenWidth >> 1) + arrowOffset, titleY, Graphics.TOP | Graphics.RIGHT);
                this.blinkCount++;
            }
            else
            {
                BaseCanvas.drawImage(g, this.arrowRightOff, (GameState.screenWidth >> 1) + arrowOffset, titleY, Graphics.TOP | Graphics.RIGHT);
            }
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            // After more than 5 such counts both key flags clear, so a lit arrow shows for only a
            // few frames.
            if (this.blinkCount > 5)
            {
                MainScreen.leftKeyPressed = false;
                MainScreen.rightKeyPressed = false;
                this.blinkCount = 0;
            }
        }
        GameCanvas.loader.setFont(GameCanvas.topTiles);
        final String nameHeader;
        final int nameHeaderWidth = GameCanvas.loader.getStringWidth(nameHeader = GameCanvas.texts.getText(43));
        String scoreHeader;
        final int scoreHeaderWidth = GameCanvas.loader.getStringWidth(scoreHeader = GameCanvas.texts.getText(50));
        // Centres each header over its column: with a 40-pixel name column and a 30-pixel header
        // it starts 5 pixels in.
        final int nameHeaderX = tableX + (nameWidth - nameHeaderWidth >> 1);
        final int scoreHeaderX = tableX + nameWidth + gapWidth + (scoreWidth - scoreHeaderWidth >> 1);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT.
        GameCanvas.loader.drawText(g, nameHeader, nameHeaderX, titleY + titleHeight + rowHeight, 20);
        GameCanvas.loader.drawText(g, scoreHeader, scoreHeaderX, titleY + titleHeight + rowHeight, 20);
        // Lists rows unless a local screen's table is empty, its first place being null, or a
        // leaderboard screen has no parsed rows.
        if (((screen != 5) && (screen != 13) || (this.scores[GameState.activeSlot][0] != null)) && ((screen != 6) && (screen != 17) || (this.game.leaderboard.rowCount != 0)))
        {
            int rowY = listTop;
            if ((screen == 5) && (this.canvas.sm.getSceneState() == 1) || (screen == 13) && (this.canvas.sm.getSceneState() == 2))
            {
                for (int row = 0; row < this.scores[GameState.activeSlot].length; row++)
                {
                    if (this.scores[GameState.activeSlot][row] != null)
                    {
                        GameCanvas.loader.setFont(GameCanvas.topTiles);
                        // Names centre under the name header; scores end at the table's right
                        // edge, x = tableX + tableWidth minus the text width.
                        GameCanvas.loader.drawText(g, this.scores[GameState.activeSlot][row].text, nameHeaderX + (nameHeaderWidth >> 1), rowY + rowHeight * row, Graphics.TOP | Graphics.HCENTER);
                        
                        final String scoreText;
                        final int scoreX = tableX + tableWidth - GameCanvas.loader.getStringWidth(scoreText = new StringBuffer().append(this.scores[GameState.activeSlot][row].count).toString());
                        GameCanvas.loader.drawText(g, scoreText, scoreX, rowY + rowHeight * row, 20);
                    }
                }
                if (screen == 13)
                {
                    if (GameState.activeSlot == 0)
                    {
                        this.game.drawSoftKeys(6, 7, g, false);
                    }
                    else
                    {
                        this.game.drawSoftKeys(-1, 7, g, false);
                    }
                }
                else if (screen == 5)
                {
                    if (ScoreScreen.newHighScore)
                    {
                        this.game.drawSoftKeys(-1, 7, g, false);
                    }
                    else
                    {
                        this.game.drawSoftKeys(-1, 1, g, false);
                    }
                }
            }
            else if ((screen == 6) && (this.canvas.sm.getSceneState() == 1) || (screen == 17) && (this.canvas.sm.getSceneState() == 2))
            {                
                // Leaderboard rows are drawn only after a parsed fetch, when message is YES;
                // otherwise the message text is shown on a black screen.
                if (LeaderboardClient.message.equals("YES"))
                {
                    for (int row = 0; row < this.game.leaderboard.entries.length; row++)
                    {
                        // Rows past rowCount are skipped, so entries left from an earlier, longer
                        // fetch are not drawn.
                        if ((this.game.leaderboard.entries[row] != null) && (row < this.game.leaderboard.rowCount))
                        {
                            GameCanvas.loader.setFont(GameCanvas.topTiles);
                            GameCanvas.loader.drawText(g, this.game.leaderboard.entries[row].text, tableX, rowY + rowHeight * row, 20);
                            
                            final String scoreText;
                            final int scoreX = tableX + tableWidth - GameCanvas.loader.getStringWidth(scoreText = new StringBuffer().append(this.game.leaderboard.entries[row].count).toString());
                            GameCanvas.loader.drawText(g, scoreText, scoreX, rowY + rowHeight * row, 20);
                        }
                    }
                    if (screen == 17)
                    {
                        this.game.drawSoftKeys(-1, 7, g, false);
                    }
                    else if (screen == 6)
                    {
                        this.game.drawSoftKeys(-1, 1, g, false);
                    }
                }
                else
                {
                    g.setColor(0);
                    g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                    GameCanvas.loader.setFont(GameCanvas.topTiles);
                    GameCanvas.loader.drawText(g, LeaderboardClient.message, GameState.screenWidth >> 1, GameState.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
                    this.game.drawSoftKeys(-1, 7, g, false);
                }
            }
        }
        else
        {
            // Empty list: local screens, and a parsed leaderboard with no rows, show text 48 one
            // line above the centre; other leaderboard outcomes show message on black.
            if (((LeaderboardClient.message.equals("YES") && ((screen == 6) || (screen == 17))) || (screen == 5)) || (screen == 13))
            {
                GameCanvas.loader.setFont(GameCanvas.topTiles);
                final int fontHeight = GameCanvas.loader.getLineHeight();
                GameCanvas.loader.drawText(g, GameCanvas.texts.getText(48), centerX, centerY - fontHeight, Graphics.TOP | Graphics.HCENTER);
                if ((screen == 5) || (screen == 6))
                {
                    if (ScoreScreen.newHighScore)
                    {
                        this.game.drawSoftKeys(-1, 7, g, false);
                    }
                    else
                    {
                        this.game.drawSoftKeys(-1, 1, g, false);
                    }
                }
                else
                {
                    this.game.drawSoftKeys(7, -1, g, false);
                }
            }
            else
            {
                g.setColor(0);
                g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                GameCanvas.loader.setFont(GameCanvas.topTiles);
                GameCanvas.loader.drawText(g, LeaderboardClient.message, GameState.screenWidth >> 1, GameState.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
                if ((screen == 5) || (screen == 6))
                {
                    this.game.drawSoftKeys(-1, 1, g, false);
                }
                else
                {
                    this.game.drawSoftKeys(-1, 7, g, false);
                }
            }
        }
    }
    
    
    /**
     * Fills the box in color and then outlines it; round picks the fillBox and strokeBox forms
     * that take two more arguments.
     */
    private static void drawBox(final Graphics g, final int x, final int y, final int width, final int height, final int color, final boolean round)
    {
        g.setColor(color);
        if (round)
        {
            BaseCanvas.fillBox(g, x, y, width, height, 0x19, 0x19);
        }
        else
        {
            BaseCanvas.fillBox(g, x, y, width, height);
        }
        // setColor takes the low 24 bits, so the outline is black.
        g.setColor(0xFF000000);
        if (round)
        {
            BaseCanvas.strokeBox(g, x, y, width, height, 0x19, 0x19);
        }
        else
        {
            BaseCanvas.strokeBox(g, x, y, width, height);
        }
    }
    
    
    /**
     * Draws the entry panel as a vertically centred stack: title, total score, prompt, the name
     * with a blinking cursor and a hint, with soft keys depending on whether any name is typed;
     * playerName must be set by update before this runs.
     */
    private void drawNameEntry(final Graphics g)
    {
        // Two row gaps, four item gaps and six paddings: with rowGap 20, itemGap 10 and padding 4
        // that is 104, and on a 320-pixel screen top is 108.
        final int boxHeight = (GameState.rowGap << 1) + GameState.itemGap + GameState.itemGap + (GameState.itemGap << 1) + LabelMenu.padding * 6;
        final int top = GameState.screenHeight - boxHeight >> 1;
        final String titleText = GameCanvas.texts.getText(44);
        final String scoreText = String.valueOf(this.totalScore);
        final String promptText = GameCanvas.texts.getText(45);
        final String nameText = this.playerName;
        final String hintText = GameCanvas.texts.getText(39);
        final String sample =  "XXXXX";
        final int titleY = top + LabelMenu.padding;
        final int scoreY = titleY + GameState.rowGap;
        final int promptY = scoreY + GameState.itemGap + (LabelMenu.padding << 1);
        final int nameY = promptY + GameState.rowGap + (LabelMenu.padding << 1);
        final int hintY = nameY + (GameState.itemGap << 1) + LabelMenu.padding;
        GameCanvas.loader.setFont(GameCanvas.topTiles);
        // The field is centred on the width of five X's, the name limit, so its start does not
        // move as the name grows; the text is drawn one W width left of it.
        final int nameX = GameState.screenWidth - GameCanvas.loader.getStringWidth(sample) >> 1;
        final int boxWidth = GameState.screenWidth - (LabelMenu.padding << 1);
        // One box behind the title and score lines, one behind the name line.
        drawBox(g, LabelMenu.padding, titleY - LabelMenu.padding, boxWidth, GameState.rowGap + GameState.itemGap + (LabelMenu.padding << 1), 0x380577, false);
        drawBox(g, LabelMenu.padding, nameY - LabelMenu.padding, boxWidth, GameState.itemGap + (LabelMenu.padding << 1), 0x380577, false);
        GameCanvas.loader.setFont(GameCanvas.topTiles);
        GameCanvas.loader.drawText(g, titleText, GameState.screenWidth >> 1, titleY, Graphics.TOP | Graphics.HCENTER);
        GameCanvas.loader.setFont(GameCanvas.topTiles);
        GameCanvas.loader.drawText(g, scoreText, GameState.screenWidth >> 1, scoreY, Graphics.TOP | Graphics.HCENTER);
        GameCanvas.loader.setFont(GameCanvas.topTiles);
        GameCanvas.loader.drawText(g, promptText, GameState.screenWidth >> 1, promptY, Graphics.TOP | Graphics.HCENTER);
        GameCanvas.loader.setFont(GameCanvas.topTiles);
        GameCanvas.loader.drawText(g, nameText, nameX - GameCanvas.loader.getStringWidth("W"), nameY, 20);
        GameCanvas.loader.drawText(g, hintText, GameState.screenWidth >> 1, hintY, Graphics.TOP | Graphics.HCENTER);
        // blinking text cursor
        if (this.done)
        {
            g.setColor(0x380577);
            // The cursor sits at nameX plus the name's width, one W width past the end of the
            // drawn text.
            BaseCanvas.fillBox(g, nameX + GameCanvas.loader.getStringWidth(this.playerName), nameY, 2, GameState.itemGap);
        }
        if (this.playerName.length() > 0)
        {
            this.game.drawSoftKeys(5, 7, g, false);
        }
        else
        {
            this.game.drawSoftKeys(-1, 7, g, false);
        }
    }
    
    
    /**
     * Exchange sort over one slot: high to low when ascending is false, low to high otherwise.
     * Pairs with a null place are skipped, so nulls keep their positions.
     */
    private void sortScores(final boolean ascending, final int slot)
    {
        if (ascending == false)
        {
            for (int ii = 0; ii < this.scores[slot].length; ii++)
            {
                for (int jj = ii + 1; jj < this.scores[slot].length; jj++)
                {
                    // Example high to low: counts 300, 500, 400 become 500, 300, 400 at ii 0, then
                    // 500, 400, 300 at ii 1.
                    if (((this.scores[slot][ii] == null) || (this.scores[slot][jj] == null)) || (this.scores[slot][ii].count >= this.scores[slot][jj].count))
                    {
                        continue;
                    }
                    final TextHolder swap = this.scores[slot][ii];
                    this.scores[slot][ii] = this.scores[slot][jj];
                    this.scores[slot][jj] = swap;
                }
            }
        }
        else
        {
            for (int ii = 0; ii < this.scores[slot].length; ii++)
            {
                for (int jj = ii + 1; jj < this.scores[slot].length; jj++)
                {
                    if (((this.scores[slot][ii] == null) || (this.scores[slot][jj] == null)) || (this.scores[slot][ii].count <= this.scores[slot][jj].count))
                    {
                        continue;
                    }
                    final TextHolder swap = this.scores[slot][ii];
                    this.scores[slot][ii] = this.scores[slot][jj];
                    this.scores[slot][jj] = swap;
                }
            }
        }
    }
    
    
    /**
     * Reads record 1 from its start in the order saveScores writes: four progress values, two
     * grand totals, two level tick counts, two level scores, the lock flag, then maxScores name
     * and score pairs per slot. A pair with an empty name marks an empty place and is skipped, as
     * is any place already filled.
     */
    public final void loadScores()
    {
        BaseCanvas.recordIndex = 0;
        BaseCanvas.recordStore = BaseCanvas.openRecordStore(1);
        if (BaseCanvas.recordStore != null)
        {
            // levelsCleared and pLevels are stored as ints but kept as bytes.
            GameState.levelsCleared[0] = (byte) BaseCanvas.readInt();
            GameState.levelsCleared[1] = (byte) BaseCanvas.readInt();
            GameState.pLevels[0] = (byte) BaseCanvas.readInt();
            GameState.pLevels[1] = (byte) BaseCanvas.readInt();
            GameState.grandTotals[0] = BaseCanvas.readInt();
            GameState.grandTotals[1] = BaseCanvas.readInt();
            GameState.levelTicks[0] = BaseCanvas.readInt();
            GameState.levelTicks[1] = BaseCanvas.readInt();
            GameState.levelScores[0] = BaseCanvas.readInt();
            GameState.levelScores[1] = BaseCanvas.readInt();
            GameState.mafiaLocked = BaseCanvas.readBoolean();
            System.out.println("load.level11111111..load." + GameState.levelsCleared[0]);
            System.out.println("load.level.2222222222.load" + GameState.levelsCleared[1]);
            System.out.println("load.location..11111. load" + GameState.pLevels[0]);
            System.out.println("loadation.22222222..load" + GameState.pLevels[1]);
            System.out.println("mafiaLockmafiaLock.score..." + GameState.mafiaLocked);
            for (int slot = 0; slot < 2; slot++)
            {
                for (int ii = 0; ii < this.scores[slot].length; ii++)
                {
                    final String name = BaseCanvas.readString();
                    final int score = BaseCanvas.readInt();
                    if ((name.equals("") == false) && (this.scores[slot][ii] == null))
                    {
                        this.scores[slot][ii] = new TextHolder();
                        this.scores[slot][ii].text = name;
                        this.scores[slot][ii].count = score;
                        System.out.println("loadgame.level..." + slot + " " + ii + " " + this.scores[slot][ii].text + " " + this.scores[slot][ii].count);
                    }
                }
            }
        }
        else
        {
            // Without a record, clear is called on each existing entry; the objects stay in the
            // table.
            System.out.println("Unable to load");
            for (int slot = 0; slot < 2; slot++)
            {
                for (int ii = 0; ii < this.scores[GameState.activeSlot].length; ii++)
                {
                    if (this.scores[slot][ii] == null)
                    {
                        continue;
                    }
                    this.scores[slot][ii].clear();
                }
            }
            return;
        }
        return;
    }
    
    
    /**
     * True when sessionCount exceeds 1 or either slot's first place holds an entry.
     */
    public final boolean hasScores()
    {
        boolean found = false;
        if (GameState.sessionCount > 1)
        {
            found = true;
        }
        for (int ii = 0; ii < 2; ii++)
        {
            if (this.scores[ii][0] != null)
            {
                found = true;
            }
        }
        return found;
    }
    
    
    /**
     * Sets sessionCount to 1 and score to 0, calls clear on every entry, then empties both tables;
     * nothing is written to the record here.
     */
    public final void resetScores()
    {
        GameState.sessionCount = 1;
        GameState.score = 0;
        for (int ii = 0; ii < 2; ii++)
        {
            for (int jj = 0; jj < this.scores[GameState.activeSlot].length; jj++)
            {
                if (this.scores[ii][jj] == null)
                {
                    continue;
                }
                this.scores[ii][jj].clear();
            }
        }
        for (int ii = 0; ii < 2; ii++)
        {
            for (int jj = 0; jj < this.scores[ii].length; jj++)
            {
                if (this.scores[ii][jj] == null)
                {
                    continue;
                }
                this.scores[ii][jj] = null;
            }
        }
    }
    
    
    /**
     * Writes the progress values and both tables into a fresh 512-byte buffer from offset 0, then
     * stores it as record 1; loadScores must read the same fields in the same order.
     */
    public final void saveScores()
    {
        BaseCanvas.recordOffset = 0;
        BaseCanvas.recordBuffer = new byte[512];
        BaseCanvas.writeInt(GameState.levelsCleared[0]);
        BaseCanvas.writeInt(GameState.levelsCleared[1]);
        BaseCanvas.writeInt(GameState.pLevels[0]);
        BaseCanvas.writeInt(GameState.pLevels[1]);
        BaseCanvas.writeInt(GameState.grandTotals[0]);
        BaseCanvas.writeInt(GameState.grandTotals[1]);
        BaseCanvas.writeInt(GameState.levelTicks[0]);
        BaseCanvas.writeInt(GameState.levelTicks[1]);
        BaseCanvas.writeInt(GameState.levelScores[0]);
        BaseCanvas.writeInt(GameState.levelScores[1]);
        BaseCanvas.writeBoolean(GameState.mafiaLocked);
        System.out.println("savegame.level11111111..save." + GameState.levelsCleared[0]);
        System.out.println("savegame.level.2222222222.save" + GameState.levelsCleared[1]);
        System.out.println("savegame.location..11111. save" + GameState.pLevels[0]);
        System.out.println("savegame.location.22222222..save" + GameState.pLevels[1]);
        System.out.println("savegame.Score" + GameState.score);
        for (int slot = 0; slot < 2; slot++)
        {
            for (int ii = 0; ii < this.scores[slot].length; ii++)
            {
                if (this.scores[slot][ii] != null)
                {
                    BaseCanvas.writeString(this.scores[slot][ii].text);
                    BaseCanvas.writeInt(this.scores[slot][ii].count);
                    System.out.println("loadgame.level..." + slot + " " + ii + " " + this.scores[slot][ii].text + " " + this.scores[slot][ii].count);
                }
                else
                {
                    // Empty places are written as an empty name and 0, so every slot writes
                    // exactly maxScores pairs and loadScores stays aligned.
                    BaseCanvas.writeString("");
                    BaseCanvas.writeInt(0);
                }
            }
        }
        BaseCanvas.writeRecord(1, BaseCanvas.recordBuffer);
    }
}
