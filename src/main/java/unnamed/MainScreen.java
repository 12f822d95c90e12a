/*
 * Drives the front-end menu screens: the static currentState picks which screen LabelMenu lays
 * out, what each key does and what paint draws. setState stores the screen being left in
 * previousState, mirrors the new one into StatusScreen.screenState and hands label ids and
 * per-item numbers to LabelMenu. onIndexChanged routes each key code to selection moves, text
 * scrolling, goBack or handleAction, and those two call setState again. onEnabledChanged(false)
 * reloads the background and tiles and allocates layout storage before re-entering the current
 * screen, while onVisibilityChanged(false) drops the static images. A game start is signalled
 * through Widget.notifyListener(2, true).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.DmdMIDlet;

public final class MainScreen extends Widget
{
    public GameState game;
    public StatusScreen animator;
    /**
     * Static, so it is shared by every instance; paint, onIndexChanged, goBack and handleAction
     * all branch on it.
     */
    public static int currentState;
    /**
     * Set by setState to the screen being left before currentState changes; screens 1 and 14 read
     * it to hide the menu only when arriving from screen 0.
     */
    public int previousState;
    public GameCanvas menu;
    public LabelMenu layoutManager;
    public static Image imageA;
    public static Image imageB;
    public static Image imageC;
    public static Image background;
    public String slideName;
    /**
     * Six key codes that recordKey compares with inputHistory, oldest first.
     */
    public int[] sequence;
    /**
     * Last six key codes, oldest at index 0; it starts all zero and no sequence entry is zero, so
     * a match needs at least six keys.
     */
    public int[] inputHistory;
    /**
     * Set to true on screen 5 by codes 2/20 (this one) and 5/22 (the next one).
     */
    public static boolean leftKeyPressed;
    public static boolean rightKeyPressed;
    /**
     * Selection on screen 13, cycled by codes 2/20 and 5/22 within 0 to itemCount - 1.
     */
    public int selectedIndex2;
    public int itemCount;
    
    /**
     * Ties the screen to the shared GameState and GameCanvas instance and zeroes
     * GameState.pendingLevel, which onEnabledChanged later restores as the selected row.
     */
    public MainScreen() {
        this.slideName = null;
        new StringBuffer("http://203.0.113.10:8080/example_app_java/240_320/slideshow/Babes/").append(this.slideName).append(".png").toString();
        this.sequence = new int[] { 10, 17, 19, 23, 25, 3 };
        this.inputHistory = new int[this.sequence.length];
        // GameState comes from Widget.getShared(); the LabelMenu, leaderboard client and status
        // screen below are all built on it.
        this.game = (GameState)Widget.getShared();
        options.delay = 70L;
        options.running = true;
        this.menu = GameCanvas.instance;
        GameState.pendingLevel = 0;
        this.layoutManager = new LabelMenu(this.game);
        this.game.leaderboard = new LeaderboardClient(this.game);
        this.animator = new StatusScreen(this.game);
    }
    
    /**
     * The parameter is the screen to enter; b asks for that screen's row to be reset. Every call
     * sets LabelMenu to 8 rows and mode 0 before the screen-specific layout, and a number with no
     * case still becomes current.
     */
    private void setState(int previousState, boolean b) {
        // -1 is the cold start: target screen 0 and force b so row 0 is reset.
        if (previousState == -1) {
            this.previousState = 0;
            previousState = 0;
            currentState = 0;
            b = true;
        }
        // Records the screen being left; in the -1 case currentState was just set to 0, so both
        // end at 0.
        this.previousState = currentState;
        currentState = previousState;
        this.layoutManager.setMaxRows(8);
        this.layoutManager.setMode(0);
        // Indexes rows by screen number, so rows needs an entry for every screen reached here.
        if (b) {
            this.layoutManager.rows[previousState].reset();
        }
        StatusScreen.screenState = previousState;
        switch (previousState) {
            case 0: {
                if (DmdMIDlet.moreGamesEnabled) {
                    // Main menu with the extra label 19: labels pair by index with numbers in
                    // array2. The fifth label is GameState.option, which handleAction swaps
                    // between 10 and 11 along with sound.
                    final int[] array = { 14, 15, 19, 16, GameState.option, 18 };
                    final int[] array2 = { 7, -1, 12, 8, 0, 14 };
                    // Entry 3 becomes 8 only when the leaderboard URL is non-null and non-empty
                    // and the flag is exactly "true"; every other case gives 5, the screen that
                    // shows the score table.
                    if (DmdMIDlet.leaderBoardEnabled != null && DmdMIDlet.leaderBoardUrl != null && !DmdMIDlet.leaderBoardUrl.equals("")) {
                        if (DmdMIDlet.leaderBoardEnabled.equals("true")) {
                            array2[3] = 8;
                        }
                        else {
                            array2[3] = 5;
                        }
                    }
                    else {
                        array2[3] = 5;
                    }
                    final int length = array.length;
                    this.layoutManager.layoutItems(length);
                    this.layoutManager.configureItem(previousState, array, array2, 7, -1, length, -1, -1, 0, 24);
                    this.layoutManager.setItemLabels(previousState, array, length);
                    // Screen 0 plays sound 0 each time it is laid out; no other screen here plays
                    // one.
                    this.menu.playSound((byte)0);
                    return;
                }
                // Same menu without label 19, so the leaderboard slot moves to index 2; it keeps
                // its default 8 unless the same checks fail, which give 5.
                final int[] array3 = { 14, 15, 16, GameState.option, 18 };
                final int[] array4 = { 7, 0, 8, 0, 14 };
                if (DmdMIDlet.leaderBoardEnabled == null || DmdMIDlet.leaderBoardUrl == null || DmdMIDlet.leaderBoardUrl.equals("") || !DmdMIDlet.leaderBoardEnabled.equals("true")) {
                    array4[2] = 5;
                }
                final int length2 = array3.length;
                this.layoutManager.layoutItems(length2);
                this.layoutManager.configureItem(previousState, array3, array4, 7, -1, length2, -1, -1, 0, 24);
                this.layoutManager.setItemLabels(previousState, array3, length2);
                this.menu.playSound((byte)0);
                return;
            }
            case 1: {
                // this.previousState already holds the screen being left, so the menu is hidden
                // only when arriving from screen 0.
                if (this.previousState == 0) {
                    this.menu.hideMenu();
                }
                final int[] array = { 22, 23 };
                final int[] array2 = { 2, 3 };
                final int length = array.length;
                this.layoutManager.layoutItems(length);
                this.layoutManager.configureItem(previousState, array, array2, -1, -1, length, -1, 0, 0, 1);
                this.layoutManager.setItemLabels(previousState, array, length);
                return;
            }
            case 2: {
                this.menu.hideMenu();
                // Lines of text that fit between the bands: e.g. height 320, band 20 and font 16
                // give (320 - 80) / 16 + 1 = 16.
                final int n = (GameState.screenHeight - GameState.bandHeight * 4) / GameState.fontSize + 1;
                final String text = GameCanvas.texts.getText(31);
                this.menu.mainMenu.setText(text, n, false);
                this.layoutManager.configureItem(previousState, null, null, 22, -1, 0, -1, 14, -1, 1);
                return;
            }
            case 3: {
                this.menu.hideMenu();
                // About text built from strings 34 to 37, with the MIDlet version placed after
                // string 35.
                final String text = GameCanvas.texts.getText(34) + "\n" + GameCanvas.texts.getText(35) + DmdMIDlet.version + "\n" + GameCanvas.texts.getText(36) + "Acme Studio" + "\n" + GameCanvas.texts.getText(37);
                final int n = (GameState.screenHeight - GameState.bandHeight * 4) / GameState.fontSize + 1;
                this.menu.mainMenu.setText(text, n, false);
                this.layoutManager.configureItem(previousState, null, null, 23, -1, 0, -1, 14, -1, 1);
                return;
            }
            case 4: {
                this.menu.hideMenu();
                // Wraps string 30 to the screen width so it can be centred vertically; confirming
                // this screen in handleAction saves scores and exits.
                GameCanvas.textLayout.wrapText(GameCanvas.loader, GameCanvas.texts.getText(30), GameState.screenWidth);
                LabelMenu.baseY = GameCanvas.textLayout.getTextHeight();
                int n;
                // Subtraction binds before >>, so the block is centred in the height above one
                // font line: e.g. 320 - 16 = 304, minus a text height of 64, halved gives lastY
                // 120.
                LabelMenu.lastY = (n = GameState.screenHeight - GameState.fontSize) - LabelMenu.baseY >> 1;
                this.layoutManager.configureItem(previousState, null, null, -1, -1, 0, -1, 0, 2, 3);
                return;
            }
            case 5: {
                this.menu.hideMenu();
                // Marking the animator finished makes paint go straight to drawScores; the fourth
                // argument is 54 only when the leaderboard flag equals "true", else 16.
                this.animator.finished = true;
                if (DmdMIDlet.leaderBoardEnabled != null) {
                    if (DmdMIDlet.leaderBoardEnabled.equals("true")) {
                        this.layoutManager.configureItem(previousState, null, null, 54, -1, 0, -1, 8, -1, 1);
                        return;
                    }
                    this.layoutManager.configureItem(previousState, null, null, 16, -1, 0, -1, 0, -1, 1);
                    return;
                }
                this.layoutManager.configureItem(previousState, null, null, 16, -1, 0, -1, 0, -1, 1);
                return;
            }
            case 6: {
                this.menu.hideMenu();
                this.layoutManager.configureItem(previousState, null, null, 57, -1, 0, -1, 8, -1, 1);
                // Unlike screen 5, this opens the animator, so paint shows it until its finished
                // flag is set.
                this.animator.open();
                return;
            }
            case 7: {
                this.menu.hideMenu();
                final int[] array = { 25, 26 };
                final int[] array2 = { -1, -1 };
                final int length = array.length;
                this.layoutManager.layoutItems(length);
                this.layoutManager.configureItem(previousState, array, array2, 14, -1, length, -1, 0, 0, 1);
                this.layoutManager.setItemLabels(previousState, array, length);
                return;
            }
            case 8: {
                this.menu.hideMenu();
                final int[] array = { 54, 57 };
                final int[] array2 = { 5, 6 };
                final int length = array.length;
                this.layoutManager.layoutItems(length);
                this.layoutManager.configureItem(previousState, array, array2, 16, -1, length, -1, 0, 0, 1);
                this.layoutManager.setItemLabels(previousState, array, length);
                return;
            }
            case 9: {
                // Same centring as screen 4 with string 13, but the menu is not hidden; confirming
                // here resets and saves scores.
                GameCanvas.textLayout.wrapText(GameCanvas.loader, GameCanvas.texts.getText(13), GameState.screenWidth);
                LabelMenu.baseY = GameCanvas.textLayout.getTextHeight();
                int n;
                LabelMenu.lastY = (n = GameState.screenHeight - GameState.fontSize) - LabelMenu.baseY >> 1;
                this.layoutManager.configureItem(previousState, null, null, -1, 0, -1, 1, 1, 2, 3);
                return;
            }
            case 10: {
                this.menu.hideMenu();
                final int[] array = { 67, 69, 68 };
                final int[] array2 = { -1, -1, -1 };
                final int length = array.length;
                this.layoutManager.layoutItems(length);
                this.layoutManager.configureItem(previousState, array, array2, -1, -1, length, -1, 7, 0, 1);
                this.layoutManager.setItemLabels(previousState, array, length);
                return;
            }
            case 12: {
                this.menu.hideMenu();
                // String 49 is centred the same way, but its height feeds only lastY, leaving
                // LabelMenu.baseY as it was.
                GameCanvas.textLayout.wrapText(GameCanvas.loader, GameCanvas.texts.getText(49), GameState.screenWidth);
                final int textHeight = GameCanvas.textLayout.getTextHeight();
                int n;
                LabelMenu.lastY = (n = GameState.screenHeight - GameState.fontSize) - textHeight >> 1;
                this.layoutManager.configureItem(previousState, null, null, 19, -1, 0, -1, 0, 2, 3);
                return;
            }
            case 13: {
                this.menu.hideMenu();
                // No labels are laid out; codes 2/20 and 5/22 cycle selectedIndex2 on this screen.
                this.layoutManager.configureItem(previousState, null, null, 17, -1, 0, -1, 0, -1, 1);
                break;
            }
            case 14: {
                if (this.previousState == 0) {
                    this.menu.hideMenu();
                }
                final int[] array = { 22, 23 };
                final int[] array2 = { 2, 3 };
                final int length = array.length;
                this.layoutManager.layoutItems(length);
                this.layoutManager.configureItem(previousState, array, array2, 18, -1, length, -1, 0, 0, 1);
                this.layoutManager.setItemLabels(previousState, array, length);
                return;
            }
            // Screen 11 and any other number only get the shared settings made above the switch.
            default: {
                break;
            }
        }
    }
    
    @Override
    public final void onVisibilityChanged(final boolean b) {
        // Acts only when b is false: drops the four shared image references, and the next
        // onEnabledChanged(false) reloads the background.
        if (b) {
            return;
        }
        if (MainScreen.imageB != null) {
            MainScreen.imageB = null;
        }
        if (MainScreen.imageA != null) {
            MainScreen.imageA = null;
        }
        if (MainScreen.background != null) {
            MainScreen.background = null;
        }
        if (MainScreen.imageC != null) {
            MainScreen.imageC = null;
        }
    }
    
    @Override
    public final void onEnabledChanged(final boolean b) {
        // Acts only when b is false. The background is loaded only if missing, but the image cache
        // is cleared and the top tiles reloaded on every call.
        if (b) {
            return;
        }
        if (MainScreen.background == null) {
            MainScreen.background = ImageLoader.loadImage(4103);
        }
        ImageLoader.clearCache();
        if (GameCanvas.topTiles != null) {
            GameCanvas.topTiles = null;
        }
        GameCanvas.topTiles = ImageLoader.loadTiles(34816);
        // Layout storage is allocated before setState uses it; the screen is re-entered without
        // resetting its row, then the selection is restored from GameState.pendingLevel.
        this.layoutManager.allocate(8, 15);
        this.setState(currentState, false);
        this.layoutManager.rows[currentState].selected = GameState.pendingLevel;
    }
    
    @Override
    public final void paint(final Graphics graphics) {
        // Clears to black, then copies one pixel row of the background onto each band edge through
        // one-pixel clip strips.
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        // The image is drawn at bandHeight but clipped to bandHeight + 1, so only its second row
        // shows; e.g. with bandHeight 20, image row 1 appears at y 21.
        graphics.setClip(0, GameState.bandHeight + 1, GameState.screenWidth, 1);
        BaseCanvas.drawImage(graphics, MainScreen.background, 0, GameState.bandHeight, Graphics.TOP | Graphics.LEFT);
        // The bottom strip sits at screenHeight - bandHeight with the image placed one pixel
        // higher, so the same second image row appears there.
        graphics.setClip(0, GameState.screenHeight - GameState.bandHeight, GameState.screenWidth, 1);
        BaseCanvas.drawImage(graphics, MainScreen.background, 0, GameState.screenHeight - GameState.bandHeight - 1, Graphics.TOP | Graphics.LEFT);
        // The clip is restored to the full screen before the screen content is drawn.
        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        switch (currentState) {
            case 0:
            case 7: {
                this.layoutManager.paintSelected(graphics, currentState);
                return;
            }
            case 5:
            case 6: {
                // Screens 5 and 6 show the animator until it reports finished, then the score
                // table.
                if (!this.animator.finished) {
                    this.animator.paint(graphics);
                    return;
                }
                GameState.scoreScreen.drawScores(graphics, currentState);
                return;
            }
            default: {
                this.layoutManager.paintSelected(graphics, currentState);
                return;
            }
        }
    }
    
    // Keeps the most recent key codes and reports when they match the cheat sequence.
    private void recordKey(final int n) {
        // Shifts the history one place left, dropping the oldest code: e.g. [a,b,c,d,e,f] followed
        // by key g gives [b,c,d,e,f,g].
        for (int i = 0; i < this.sequence.length - 1; ++i) {
            this.inputHistory[i] = this.inputHistory[i + 1];
        }
        this.inputHistory[this.sequence.length - 1] = n;
        // Stays 1 only if all six positions match; a mismatch clears it and the loop still runs to
        // the end.
        int n3 = 1;
        for (int j = 0; j < this.sequence.length; ++j) {
            if (this.sequence[j] != this.inputHistory[j]) {
                n3 = 0;
            }
        }
        if (n3 != 0) {
            System.out.println("cheat activated");
        }
    }
    
    @Override
    public final void onIndexChanged(final int n) {
        // Every key code is recorded before it is handled, including codes with no action.
        this.recordKey(n);
        switch (n) {
            case 1:
            case 18: {
                // On the text screens 2, 3 and 11, codes 1 and 18 scroll the text panel instead of
                // moving the selection.
                if (currentState != 2 && currentState != 3 && currentState != 11) {
                    this.layoutManager.moveUp(currentState);
                    return;
                }
                this.menu.mainMenu.scroll(true);
                return;
            }
            case 2:
            case 20: {
                // On screen 5 this flips activeSlot between 0 and 1 and leaves any other value
                // alone; on screen 13 it steps selectedIndex2 forward and wraps, e.g. with
                // itemCount 3, index 2 becomes 0.
                switch (currentState) {
                    case 5: {
                        MainScreen.leftKeyPressed = true;
                        if (GameState.activeSlot == 0) {
                            GameState.activeSlot = 1;
                            break;
                        }
                        if (GameState.activeSlot == 1) {
                            GameState.activeSlot = 0;
                            break;
                        }
                        break;
                    }
                    case 13: {
                        if (this.selectedIndex2 < this.itemCount - 1) {
                            ++this.selectedIndex2;
                            break;
                        }
                        this.selectedIndex2 = 0;
                        break;
                    }
                }
                return;
            }
            case 5:
            case 22: {
                // Same slot flip on screen 5, but on screen 13 selectedIndex2 steps backward, and
                // index 0 wraps to itemCount - 1.
                switch (currentState) {
                    case 5: {
                        MainScreen.rightKeyPressed = true;
                        if (GameState.activeSlot == 0) {
                            GameState.activeSlot = 1;
                            break;
                        }
                        if (GameState.activeSlot == 1) {
                            GameState.activeSlot = 0;
                            break;
                        }
                        break;
                    }
                    case 13: {
                        if (this.selectedIndex2 > 0) {
                            --this.selectedIndex2;
                            break;
                        }
                        this.selectedIndex2 = this.itemCount - 1;
                        break;
                    }
                }
                return;
            }
            case 6:
            case 24: {
                // On the text screens 2, 3 and 11, codes 6 and 24 scroll the text panel down
                // instead of moving the selection.
                if (currentState != 2 && currentState != 3 && currentState != 11) {
                    this.layoutManager.moveDown(currentState);
                    return;
                }
                this.menu.mainMenu.scroll(false);
                return;
            }
            case 21: {
                // Code 21 confirms except on the centred-text screens 4, 9 and 12, where only code
                // 27 confirms.
                if (currentState != 9 && currentState != 4 && currentState != 12) {
                    this.handleAction();
                    return;
                }
                break;
            }
            case 27: {
                this.handleAction();
                return;
            }
            case 29: {
                this.goBack();
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * On screen 0, a row whose effectId is not -1 leads to screen 4, whose confirm saves scores
     * and exits. Otherwise, only when LabelMenu reports a valid back target, it clears
     * GameState.subState and the animator's result, then enters getValue's screen without
     * resetting its row.
     */
    private void goBack() {
        if (this.layoutManager.rows[currentState].effectId != -1 && currentState == 0) {
            this.setState(4, false);
            return;
        }
        if (this.layoutManager.isValid(currentState)) {
            GameState.subState = 0;
            this.animator.finished = false;
            this.animator.resultMessage = null;
            this.setState(this.layoutManager.getValue(currentState), false);
        }
    }
    
    /**
     * Runs the selected item's action on the current screen. Then, unless that action started a
     * game (b true), it follows getIconId's target when the item is visible.
     */
    private void handleAction() {
        boolean b = false;
        switch (currentState) {
            case 0: {
                // Item ids -1 and -2 skip the item action, but the transition at the end still
                // applies.
                if (this.layoutManager.items[this.layoutManager.rows[currentState].selected].id == -1 || this.layoutManager.items[this.layoutManager.rows[currentState].selected].id == -2) {
                    break;
                }
                switch (this.layoutManager.items[this.layoutManager.rows[currentState].selected].id) {
                    case 10: {
                        // Ids 10 and 11 toggle sound; the new GameState.option is read as a label
                        // id the next time setState builds screen 0.
                        GameState.option = 11;
                        GameCanvas.soundOn = false;
                        this.menu.hideMenu();
                        break;
                    }
                    case 11: {
                        GameState.option = 10;
                        GameCanvas.soundOn = true;
                        this.menu.hideMenu();
                        this.menu.playSound((byte)4);
                        break;
                    }
                    case 15: {
                        // b blocks the transition at the end because this starts a game: mode 3,
                        // slot 1, level 16 and both scores at zero.
                        b = true;
                        GameState.gameMode = 3;
                        GameState.activeSlot = 1;
                        GameState.levelId = 16;
                        GameState.highScore = 0;
                        GameState.score = 0;
                        Widget.notifyListener(2, true);
                        this.menu.hideMenu();
                        GameState.currentMode = 0;
                        break;
                    }
                }
                break;
            }
            case 1: {
                if (this.layoutManager.items[this.layoutManager.rows[currentState].selected].id == -1 || this.layoutManager.items[this.layoutManager.rows[currentState].selected].id == -2) {
                    break;
                }
                switch (this.layoutManager.items[this.layoutManager.rows[currentState].selected].id) {
                    case 10: {
                        GameState.option = 11;
                        GameCanvas.soundOn = false;
                        this.menu.hideMenu();
                        break;
                    }
                    case 11: {
                        GameState.option = 10;
                        GameCanvas.soundOn = true;
                        this.menu.hideMenu();
                        this.menu.playSound((byte)4);
                        break;
                    }
                }
                break;
            }
            case 4: {
                // Scores are saved before exit.
                GameState.scoreScreen.saveScores();
                GameCanvas.exitGame();
                break;
            }
            case 7: {
                if (this.layoutManager.items[this.layoutManager.rows[currentState].selected].id == -1 || this.layoutManager.items[this.layoutManager.rows[currentState].selected].id == -2) {
                    break;
                }
                // Both ids start mode 0 through notifyListener and choose currentMode 0 or 1; id
                // 26 does nothing while GameState.mafiaLocked is set. b stays false, so the
                // transition at the end still runs.
                if (this.layoutManager.items[this.layoutManager.rows[currentState].selected].id == 25) {
                    GameState.gameMode = 0;
                    Widget.notifyListener(2, true);
                    GameState.currentMode = 0;
                    break;
                }
                if (this.layoutManager.items[this.layoutManager.rows[currentState].selected].id == 26 && !GameState.mafiaLocked) {
                    GameState.gameMode = 0;
                    Widget.notifyListener(2, true);
                    GameState.currentMode = 1;
                    break;
                }
                break;
            }
            case 9: {
                // Reset comes before save, so the cleared table is what gets stored.
                GameState.scoreScreen.resetScores();
                GameState.scoreScreen.saveScores();
                break;
            }
            case 10: {
                // Same game start as id 15 on screen 0, without hiding the menu or setting
                // currentMode.
                b = true;
                GameState.gameMode = 3;
                GameState.activeSlot = 1;
                GameState.levelId = 16;
                GameState.highScore = 0;
                GameState.score = 0;
                System.out.println("SCore in Environment" + GameState.score);
                Widget.notifyListener(2, true);
                break;
            }
            case 12: {
                // openUrl runs on a new thread, so this handler returns without waiting; any
                // exception is only printed.
                new Thread(new Runnable() {
                    public final void run() {
                        try {
                            ((BaseCanvas)MainScreen.this.menu).openUrl(DmdMIDlet.moreGameUrl);
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }).start();
                break;
            }
            default: {
                break;
            }
        }
        // The row is reset only when the target screen differs from the current one, so
        // re-entering the same screen keeps its selection.
        if (!b && this.layoutManager.isItemVisible(currentState)) {
            final int value = this.layoutManager.getIconId(currentState);
            boolean b2 = false;
            if (value != currentState) {
                b2 = true;
            }
            this.setState(value, b2);
        }
    }
}
