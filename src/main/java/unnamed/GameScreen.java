/*
 * Runs the in-game part of a state-driven game: GameState.state selects what paint draws and how
 * key presses and releases are handled, and GameState.gameMode selects which entry setup stepState
 * runs. Most state changes set a new state together with transitioning; paint then shows a loading
 * bar, calls loadStateAssets partway through and stepState when the bar is full, so a state's
 * assets are in place before it is first drawn. In walk states the player crosses a scrolling
 * board whose objects carry dialog lines from a string table, and finishDialog turns finished
 * dialogs into further walks, one-on-one fights, cut scenes, the map or the result screen. Fights
 * move the player and an enemy each frame, resolve contacts and hits, and feed health and time
 * bonuses into the mode's score, while playerSnapshot and enemySnapshot let a walk resume where it
 * was left.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.DmdMIDlet;

public final class GameScreen extends Widget {
    /**
     * Set from GameCanvas.instance in the constructor; used for the mainMenu text boxes, sound
     * playback, the loading indicator and hiding the menu.
     */
    public GameCanvas app;
    /**
     * Static pause menu, created anew each time onEnabledChanged runs with false and allocated
     * with 8 and 4; buildMenu fills one page of it at a time.
     */
    public static LabelMenu menu;
    public GameState state;
    /**
     * Page of menu currently shown, 0 to 3; on page 2 the key groups 1/18 and 6/24 scroll
     * app.mainMenu instead of moving the menu row.
     */
    public static int menuIndex;
    /**
     * Board of the current level: map, objects with their dialog lines, the active object index,
     * camera offsets, and the mode and variant pair that picks texts and start positions.
     */
    public ObjectLayer board;
    /**
     * Replaced by every loadCutSceneText call; holds the title, speakers, texts and image ids of
     * the current cut-scene row, plus the active flag that decides which side the speaker box is
     * drawn on.
     */
    public CutScene cutScene;
    /**
     * Arrays of length one when loadUnits creates them; readers use players[0], and enemies are
     * iterated up to GameConfig.enemyCount.
     */
    public Player[] players;
    public Enemy[] enemies;
    /**
     * Position, action, facing, camera offsets and active object index saved by saveSnapshot in
     * states 4 and 28; restoreSnapshot reads it back in state 4, or in 28 when returnState is 4.
     */
    public PositionState playerSnapshot;
    /**
     * Filled by saveSnapshot only in state 8, with the player's hit box position, action and
     * facing plus camera offsets but no object index; restoreSnapshot reads it in state 8, or in
     * 28 when returnState is 8.
     */
    public PositionState enemySnapshot;
    /**
     * Opened by the key handler when state 19 moves to 20; drawCurrentScreen paints it in state
     * 20, and leaving 17 or 20 clears its finished and resultMessage fields.
     */
    public StatusScreen infoScreen;
    /**
     * While true, paint shows the loading bar instead of the current state, and key presses and
     * most releases are ignored; drawLoadingBar clears it and runs stepState once the bar is full.
     */
    public boolean transitioning;
    /**
     * Tip requests: updateBattle consumes each one once, switching to tip state 29 only when phase
     * matches (0 for showWalkTip, 1 for showClueTip, 2 for showFightTip) and then clearing the
     * flag.
     */
    public boolean showWalkTip;
    public boolean showClueTip;
    public boolean showFightTip;
    /**
     * Index of the next tip: stepState shows text 86 + phase in state 29, closing the tip
     * increments it, and continuing a saved game sets it to 6 so none of the checks for 0, 1 or 2
     * fire.
     */
    public int phase = 0;
    /**
     * Chosen by chooseLevelEntry from pLevels and set again after a cut scene; on the next state-8
     * setup it makes stepState start at object 0 and request the walk tip instead of restoring a
     * snapshot.
     */
    public boolean isFirstPlay = true;
    /**
     * Set on entry through the confirm dialog; on the next state-8 setup it makes stepState skip
     * restoreSnapshot once and is then cleared.
     */
    public boolean needsSetup;
    /**
     * Loading-bar fill from 0 to 100, derived each frame from GameState.transitionStep.
     */
    public int progressPercent;
    /**
     * Static score parts shown on the result screen: computeLevelBonus sets timeBonus from the
     * level's seconds, while healthBonus grows by 100 per remaining player health point at each
     * won fight and is zeroed when a board mode's first cut scene or a new game starts.
     */
    public static int timeBonus;
    public static int healthBonus;
    /**
     * Rows per cut-scene block in the cut-scene string table; loadCutSceneText starts board mode m
     * at m * 8 rows, plus 4 for a nonzero variant.
     */
    public int rowStride = 4;
    public Image titleImage;
    public Image overlayImage;
    public Image portraitImage;
    /**
     * True only while loadStateAssets runs; drawScene checks it to paint app's loading indicator.
     */
    public boolean loading;
    /**
     * Dialog portraits: one entry per distinct characterId other than -1 among the board objects,
     * indexed by each object's imageSlot, plus a final mode-specific image that the dialog code
     * reads at imageCount - 1.
     */
    public Image[] swatchImages;
    public Image[] cutSceneImages;
    public Image[] hudImages;
    /**
     * Written by both loadSwatchImages and loadCutSceneImages, so it holds the size of whichever
     * array was built last; the dialog code's swatchImages[imageCount - 1] relies on
     * loadSwatchImages being the later of the two.
     */
    public int imageCount;
    /**
     * Two-entry frame list handed to Enemy.setFrames for characters 4 and 6: entry 0 is 0x5011 and
     * entry 1 is 0x5009 plus the character id.
     */
    public int[] frameIndices = new int[2];
    /**
     * Marker points on the map image for frames 0 to 2: the A arrays serve currentMode 0 and the B
     * arrays any other mode; B holds the same three points rotated, so B[i] equals A[(i + 2) % 3].
     */
    public int[] frameXA = {52, 193, 34};
    public int[] frameYA = {92, 234, 33};
    public int[] frameXB = {34, 52, 193};
    public int[] frameYB = {33, 92, 234};
    /**
     * Map marker index into the frame arrays, so it has to stay within 0..2; set on entry to state
     * 6, to levelsCleared - 1 for currentMode 0 and to levelsCleared for currentMode 1.
     */
    public byte frame;
    /**
     * Map view geometry: drawMap forces viewY to 10 and clips the map image to viewWidth by
     * viewHeight below it.
     */
    public int viewY = 25;
    public int viewWidth = 240;
    public int viewHeight = 268;
    /**
     * Source point of the marker inside the map image: drawMap shifts the image by these amounts
     * so the region starting at (offsetX, offsetY) appears inside a frameWidth by frameHeight
     * window.
     */
    public int offsetX = 0;
    public int offsetY = 267;
    public int frameWidth = 12;
    public int frameHeight = 13;
    /**
     * Opponent choice in state 22, kept in 0..7 with wraparound; it indexes hudImages and the
     * GameConfig face offsets, and becomes the enemy's characterId in fight 9.
     */
    public int cursor = 0;
    public int portraitY;
    public boolean wasConfirmed;
    /**
     * Sliding box filled by startSlide: slideOffset is its x, slideY its y, slideLimit its width
     * and slideTarget its height, which mode 12 also uses as the y the box rises to.
     */
    public int slideOffset;
    public int slideY;
    public int slideLimit;
    public int slideTarget;
    /**
     * Text position inside the slide box, relative to its x and y; when an image is shown the y
     * offset is doubled.
     */
    public int textOffset;
    public int textY;
    public Image slideImage;
    /**
     * When true the slide image sits near the box's left edge and the text starts after it;
     * otherwise the image sits at the right edge.
     */
    public boolean slideImageOnLeft;
    /**
     * Pixels the box moves per painted frame in drawSlide.
     */
    public int slideSpeed;
    /**
     * Set by resolveEnemyDefeat after a won fight and consumed by finishDialog once the dialog
     * that follows is closed.
     */
    public boolean pendingAdvance;
    /**
     * Static string tables refilled on every load: levelTexts takes levelTextCount rows of table
     * 3075 and cutSceneTexts takes cutSceneTextCount rows of table 3074.
     */
    public static String[] levelTexts;
    public static String[] cutSceneTexts;
    public int levelTextCount;
    public int cutSceneTextCount;
    /**
     * Current line of the cut scene; key 27 advances it while it is within frameCount, so a scene
     * shows frameCount + 1 lines.
     */
    public int cutSceneIndex;
    /**
     * Turns false once loadCutSceneText meets an empty row; it then also stops loadCutSceneImages
     * from rebuilding images.
     */
    public boolean hasMoreCutScene;
    /**
     * Row within the current cut-scene block to load next; it advances after each non-empty row
     * and returns to 0 at the first empty one, so the next block starts at its top.
     */
    public int textIndex;
    /**
     * Row where currentMode 1's cut-scene blocks begin; e.g. board mode 1, variant 0 there starts
     * at 40 + 8 = 48.
     */
    public int levelTextOffset;
    /**
     * Call counter for drawHighlight's blinking; setupBattleView resets it after walk setups.
     */
    public int blinkCounter;
    /**
     * Reused rectangle, created on first use by drawHighlight.
     */
    public Rect highlightRect;
    /**
     * Hit spark: set by tryPlayerHit or tryEnemyHit at the attack part's position and drawn for
     * one frame by drawBattleField, which then clears the flag; while it is set, neither hit check
     * registers a new hit.
     */
    public boolean showHitEffect;
    public int hitX;
    public int hitY;
    public int hitFrame;
    /**
     * Speaker box geometry in cut scenes: drawCutScene resets cutSceneX to 0 or to the right edge
     * and places the box cutSceneOffsetY above the slide box.
     */
    public int cutSceneX;
    public int cutSceneOffsetY;
    public int cutSceneWidth;
    public int cutSceneHeight;
    /**
     * Wall-clock second last counted by updateBattle; each change adds one tick to levelTicks.
     */
    public long lastSecond;

    static {
        new Random();
    }

    /**
     * Builds the walk board, snapshots and status screen around the shared GameState and starts in
     * state 4. GameConfig.verticalOffset is the screen height minus 320, e.g. -20 on a 300-pixel
     * screen, and setupBattleView shifts the player's start position and area by it.
     */
    public GameScreen() {
        String[] enemyNames = {"Enemy1", "Enemy2", "Enemy3", "Enemy4", "Enemy5", "Enemy6", "Enemy7", "Enemy8"};
        portraitY = 20;
        slideSpeed = 20;
        levelTextCount = 136;
        cutSceneTextCount = 64;
        cutSceneIndex = 0;
        hasMoreCutScene = true;
        textIndex = 0;
        levelTextOffset = 40;
        blinkCounter = 0;
        cutSceneX = 0;
        cutSceneOffsetY = 30;
        cutSceneWidth = 100;
        cutSceneHeight = 30;
        state = (GameState) Widget.getShared();
        StringUtil.enabled = true;
        GameState.state = 4;
        app = GameCanvas.instance;
        board = new ObjectLayer(state);
        playerSnapshot = new PositionState();
        enemySnapshot = new PositionState();
        infoScreen = new StatusScreen(state);
        GameConfig.verticalOffset = GameState.screenHeight - 320;
    }

    /**
     * Chooses the first state when the screen is enabled fresh. Progress in a mode means
     * levelsCleared or pLevels above 0; with none the board restarts at mode 0, variant 0 with the
     * grand total zeroed, and with some, state 11 asks whether to continue and stepState prepares
     * it at once, without the loading bar.
     */
    private void chooseLevelEntry() {
        System.out.println("StateCommonData.pLevel[0]" + GameState.pLevels[0]);
        System.out.println("StateCommonData.pLevel[1]" + GameState.pLevels[1]);
        switch (GameState.currentMode) {
            case 0:
                // Fresh start in currentMode 0: a transition to the first cut scene (27), except
                // in gameMode 3, where transitioning is set but the state is left as it was.
                if (GameState.levelsCleared[GameState.currentMode] < 1
                        && GameState.pLevels[GameState.currentMode] < 1) {
                    board.variant = 0;
                    board.mode = 0;
                    GameState.grandTotals[GameState.currentMode] = 0;
                    transitioning = true;
                    if (GameState.gameMode != 3) {
                        GameState.state = 27;
                        return;
                    }
                    break;
                }
                // Progress exists: confirm dialog 11, with isFirstPlay true only when pLevels is
                // 0, i.e. progress came from cleared levels alone.
                GameState.state = 11;
                if (GameState.pLevels[GameState.currentMode] == 0) {
                    isFirstPlay = true;
                } else {
                    isFirstPlay = false;
                }
                needsSetup = true;
                stepState();
                return;
            // Fresh start in currentMode 1 goes to the map (state 6) with marker frame 0 instead
            // of a cut scene.
            case 1:
                if (GameState.levelsCleared[GameState.currentMode] < 1
                        && GameState.pLevels[GameState.currentMode] < 1) {
                    board.variant = 0;
                    board.mode = 0;
                    transitioning = true;
                    GameState.grandTotals[GameState.currentMode] = 0;
                    GameState.state = 6;
                    frame = 0;
                    break;
                }
                GameState.state = 11;
                if (GameState.pLevels[GameState.currentMode] == 0) {
                    isFirstPlay = true;
                } else {
                    isFirstPlay = false;
                }
                needsSetup = true;
                stepState();
                return;
            default:
                break;
        }
    }

    /**
     * Sets up the state just entered; it runs when the loading bar fills and is also called
     * directly where no loading is needed. For gameModes 0, 1 and 4 the inner switch returns in
     * every case, so case 3 is reached only for gameMode 3, which loads the opponent portraits and
     * enters the choice state 22.
     */
    private void stepState() {
        switch (GameState.gameMode) {
            case 0:
            case 1:
            case 4:
                switch (GameState.state) {
                    // Walk state 4 requests the clue tip, which updateBattle shows once phase
                    // reaches 1.
                    case 4:
                        showClueTip = true;
                        setupBattleView();
                        return;
                    case 8:
                        // First entry to the intro walk: start at object 0 and request the walk
                        // tip, which is shown while phase is 0.
                        if (isFirstPlay) {
                            setupBattleView();
                            board.activeIndex = 0;
                            isFirstPlay = false;
                            needsSetup = false;
                            showWalkTip = true;
                            return;
                        }
                        setupBattleView();
                        // Later entries resume from enemySnapshot when a saved object index exists
                        // and no setup is pending; after a confirm-dialog entry the snapshot is
                        // skipped once. Either way the active object comes from pLevels.
                        if (GameState.pLevels[GameState.currentMode] != 0 && !needsSetup) {
                            restoreSnapshot();
                        } else {
                            needsSetup = false;
                        }
                        board.activeIndex = GameState.pLevels[GameState.currentMode];
                        return;
                    case 11:
                        {
                            // The confirm box starts one screen width to the left and slides right
                            // (mode 7) to x 0; e.g. at width 240 and speed 20 it settles after 12
                            // frames.
                            startSlide(7, null, false, -GameState.screenWidth, (GameState.screenHeight >> 1) - 30,
                                    GameState.screenWidth, 60, 20, 22);
                            // Line budget for the message: the menu view height less padding on
                            // both sides, divided by the font size.
                            int lineWidth = (menu.scrollState.viewHeight - (GameState.padding << 1)) / GameState.fontSize;
                            String loadMsg = GameCanvas.texts.getText(85);
                            app.mainMenu.setText(loadMsg, lineWidth, false);
                            return;
                        }
                    case 13:
                        // Result state: the level is scored before the score screen is closed.
                        computeLevelBonus();
                        GameState.scoreScreen.end(false);
                        return;
                    case 27:
                        // The first variant resets the health bonus, the seconds and the level
                        // score, so scoring restarts at the first cut scene of a board mode.
                        if (board.variant == 0) {
                            healthBonus = 0;
                            GameState.levelTicks[GameState.currentMode] = 0;
                            GameState.levelScores[GameState.currentMode] = 0;
                        }
                        // The box starts at the bottom edge and rises (mode 12) until its y is at
                        // most (screenHeight / 2) - bandHeight, the height it was given.
                        startSlide(12, null, false, 0, GameState.screenHeight, GameState.screenWidth,
                                (GameState.screenHeight >> 1) - GameState.bandHeight, 10, 50);
                        app.mainMenu.setText(cutScene.texts[cutSceneIndex], 5, false);
                        cutScene.active = true;
                        return;
                    case 29:
                        {
                            // Tip box: as many lines as fit in the dialog height less 3, text 86 +
                            // phase, dropped in from above (mode 13) to y 0.
                            int lineWidth = GameConfig.dialogHeight / GameState.fontSize - 3;
                            String turnMsg = GameCanvas.texts.getText(86 + phase);
                            app.mainMenu.setText(turnMsg, lineWidth, true);
                            GameCanvas.loader.setFont(GameCanvas.topTiles);
                            startSlide(13, null, false, 0, -GameConfig.dialogHeight, GameState.screenWidth,
                                    GameConfig.dialogHeight, 50, 20);
                            return;
                        }
                    default:
                        return;
                }
            case 3:
                loadHudImages();
                GameState.state = 22;
                return;
            default:
                break;
        }
    }

    /**
     * Drops every level resource reference: board data, units, sprites, board objects, the HUD
     * overlay, the hit sprite and the opponent portraits; the loaders create them again on the
     * next loadStateAssets.
     */
    private void releaseLevel() {
        board.release();
        unloadEnemies();
        unloadPlayers();
        clearSprites();
        if (board.objects != null) {
            board.objects = null;
        }
        if (overlayImage != null) {
            overlayImage = null;
        }
        if (board.hitSprite != null) {
            board.hitSprite = null;
        }
        unloadHudImages();
    }

    /**
     * Per-frame entry point. While transitioning, only the loading bar is drawn, and the new
     * state's assets are loaded on the frame the step count reaches 10, so stepState finds them in
     * place when the bar fills.
     */
    public final void paint(Graphics g) {
        if (!transitioning) {
            GameState.soundPlayer.setVisible(false);
            drawCurrentScreen(g);
            return;
        }
        drawLoadingBar(g);
        if (GameState.transitionStep == 10) {
            loadStateAssets();
        }
    }

    /**
     * Draws the loading bar shown while a state change is in progress.
     */
    private void drawLoadingBar(Graphics g) {
        // Step t gives t * 100 / 25 percent, and each frame below 100 adds one step. E.g. on a
        // 240-pixel screen barWidth is 240 / 100 * 100 + 4 = 204, barX is (240 - 204) >> 1 = 18,
        // and the fill grows by 204 / 100 = 2 pixels per percent, up to 200.
        g.setColor(0);
        g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        progressPercent = GameState.transitionStep * 100 / 25;
        if (progressPercent >= 100) {
            progressPercent = 100;
        }
        g.setColor(16777215);
        int barWidth = GameState.screenWidth / 100 * 100 + 4;
        int barY = GameState.screenHeight - 30 - 10;
        int barX = GameState.screenWidth - barWidth >> 1;
        g.setColor(4276545);
        BaseCanvas.fillBox(g, barX, barY, barWidth, 15, 15, 15);
        g.setColor(16777215);
        BaseCanvas.fillBox(g, barX + 1, barY + 1, barWidth - 2, 13, 13, 13);
        g.setColor(3671415);
        BaseCanvas.fillBox(g, barX + 2, barY + 2, progressPercent * (barWidth / 100), 11, 11, 11);
        if (progressPercent < 100) {
            GameState.transitionStep++;
            return;
        }
        // Full bar: clear the transition, run the state's entry setup, and rewind the step counter
        // for the next transition.
        transitioning = false;
        stepState();
        progressPercent = 0;
        GameState.transitionStep = 0;
    }

    /**
     * With false (a fresh start) a new menu is built and chooseLevelEntry picks the first state.
     * With true (resume) it pauses into the menu (state 2), remembering returnState, when the game
     * is in state 4, 8 or 28 and not transitioning; state 9 pauses even during a transition
     * because of how the condition groups.
     */
    public final void onEnabledChanged(boolean resumed) {
        if (!resumed) {
            menu = new LabelMenu(state);
            menu.allocate(8, 4);
            buildMenu(0, true);
            chooseLevelEntry();
            return;
        }
        if (!transitioning && (GameState.state == 4 || GameState.state == 8 || GameState.state == 28)
                || GameState.state == 9) {
            GameState.returnState = GameState.state;
            buildMenu(0, true);
            GameState.state = 2;
        }
    }

    public final void onVisibilityChanged(boolean flag) {}

    /**
     * Rebuilds menu page index; -1 means page 0 with its row selection reset. selectRow resets the
     * page's row selection, and goBack passes false to keep it.
     */
    private void buildMenu(int index, boolean selectRow) {
        GameCanvas.loader.setFont(GameCanvas.topTiles);
        if (index == -1) {
            index = 0;
            menuIndex = 0;
            selectRow = true;
        }
        menuIndex = index;
        menu.setMaxRows(8);
        menu.setMode(0);
        if (selectRow) {
            menu.rows[index].reset();
        }
        menu.layoutItems(5);
        switch (index) {
            case 0:
                {
                    // Page 0 items are 27, the sound option id kept in GameState.option (10 or 11,
                    // swapped by activateMenuItem), 22 and 29; their targets are -1, 0, 2 and 3,
                    // entry 1 keeping the array's default 0.
                    int[] items = {27, GameState.option, 22, 29};
                    int[] targets = new int[4];
                    targets[0] = -1;
                    targets[2] = 2;
                    targets[3] = 3;
                    int length = items.length;
                    menu.configureItem(index, items, targets, -1, -1, length, -1, -1, 0, -1);
                    menu.setItemLabels(index, items, length);
                    return;
                }
            case 1:
                {
                    // Pages 1 and 3 show one wrapped text (51 or 52) centered vertically: lastY is
                    // half of the height that remains after the text and the padding (page 1) or
                    // the font size (page 3).
                    GameCanvas.textLayout.wrapText(GameCanvas.loader, GameCanvas.texts.getText(51),
                            GameState.screenWidth - (LabelMenu.margin << 1));
                    LabelMenu.baseY = GameCanvas.textLayout.getTextHeight();
                    LabelMenu.lastY = GameState.screenHeight - GameState.padding - LabelMenu.baseY >> 1;
                    menu.configureItem(index, null, null, -1, -1, 0, -1, 0, 2, 3);
                    return;
                }
            case 2:
                {
                    // Page 2 pages a long text through app.mainMenu; the line count is the screen
                    // height less four band heights, divided by padding, plus one.
                    int totalHeight = (GameState.screenHeight - GameState.bandHeight * 4) / GameState.padding + 1;
                    String gameText = GameCanvas.texts.getText(31);
                    app.mainMenu.setText(gameText, totalHeight, false);
                    menu.configureItem(index, null, null, 22, -1, 0, -1, 0, -1, 1);
                    break;
                }
            case 3:
                {
                    GameCanvas.textLayout.wrapText(GameCanvas.loader, GameCanvas.texts.getText(52),
                            GameState.screenWidth - (LabelMenu.margin << 1));
                    LabelMenu.baseY = GameCanvas.textLayout.getTextHeight();
                    LabelMenu.lastY = GameState.screenHeight - GameState.fontSize - LabelMenu.baseY >> 1;
                    menu.configureItem(index, null, null, -1, -1, 0, -1, 0, 2, 3);
                    return;
                }
            default:
                break;
        }
    }

    /**
     * Key-press entry: ignored while transitioning; the pause menu (state 2) has its own handler,
     * the listed play states share handleGameKey, and other states ignore keys.
     */
    public final void onIndexChanged(int keyCode) {
        if (transitioning) {
            return;
        }
        switch (GameState.state) {
            case 2:
                handleMenuKey(keyCode);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 13:
            case 15:
            case 17:
            case 19:
            case 20:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
                handleGameKey(keyCode);
                return;
            default:
                break;
        }
    }

    /**
     * Handles a key for every non-menu state. Score entry (15) is handled first and alone; then
     * walk and fight states pass the key to the player before the key groups act: 1/18 and 6/24
     * scroll text or move the opponent cursor, 21 talks to the active object or leaves the map, 27
     * confirms or advances, and 29 goes back or opens the clue list.
     */
    private void handleGameKey(int key) {
        if (GameState.state == 15) {
            switch (key) {
                case 29:
                    // Key 29 in score entry leaves for the main screen without submitting.
                    MainScreen.currentState = 0;
                    GameState.pendingLevel = 0;
                    Widget.notifyListener(1, true);
                    return;
                default:
                    {
                        // digit actions become the character codes '0'..'9'
                        if (key == 16) {
                            key = 48;
                        }
                        if (key == 17) {
                            key = 49;
                        }
                        if (key == 18) {
                            key = 50;
                        }
                        if (key == 19) {
                            key = 51;
                        }
                        if (key == 20) {
                            key = 52;
                        }
                        if (key == 21) {
                            key = 53;
                        }
                        if (key == 22) {
                            key = 54;
                        }
                        if (key == 23) {
                            key = 55;
                        }
                        if (key == 24) {
                            key = 56;
                        }
                        if (key == 25) {
                            key = 57;
                        }
                        // Key 3 is sent as '#' and marks the score for submission.
                        if (key == 3) {
                            key = 35;
                            GameState.scoreScreen.pendingSubmit = true;
                        }
                        GameState.scoreScreen.process(key);
                        return;
                    }
            }
        }
        switch (GameState.state) {
            case 4:
            case 8:
            case 9:
            case 28:
                // Walk and fight states forward every key to the player before the shared handling
                // below.
                players[0].handleKey(key);
                break;
            default:
                break;
        }
        keys: switch (key) {
            case 1:
            case 18:
                switch (GameState.state) {
                    case 5:
                    case 7:
                    case 10:
                    case 27:
                    case 29:
                        app.mainMenu.scroll(true);
                        return;
                    case 6:
                        return;
                    case 22:
                        // The cursor wraps: moving back from 0 goes to 7, and forward from 7 goes
                        // to 0.
                        if (cursor > 0) {
                            cursor--;
                            return;
                        }
                        cursor = 7;
                        return;
                    default:
                        return;
                }
            case 6:
            case 24:
                switch (GameState.state) {
                    case 5:
                    case 7:
                    case 10:
                    case 27:
                    case 29:
                        app.mainMenu.scroll(false);
                        return;
                    case 6:
                        return;
                    case 22:
                        if (cursor < 7) {
                            cursor++;
                            return;
                        }
                        cursor = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 21:
                switch (GameState.state) {
                    case 4:
                        if (GameState.intersects(players[0].hitBox, board.objects[board.activeIndex].hitBox)) {
                            if (board.objects[board.activeIndex].lineCount > 2) {
                                GameState.returnState = GameState.state;
                                GameState.state = 7;
                                // loadStateAssets runs after the state is set to 7, so it builds
                                // swatchImages, which the portrait choice below reads.
                                loadStateAssets();
                                board.enabled = true;
                                board.stageIndex = 2;
                                // Portraits alternate by stageIndex % 2: objects with characterId
                                // -1 get none, a visible object shows its own portrait on even
                                // lines and the final swatch on odd ones, and an invisible object
                                // the reverse. In state 4 the first image always sits on the left,
                                // since enabled was set true.
                                if (board.objects[board.activeIndex].characterId == -1) {
                                    board.objects[board.activeIndex].images[0] = null;
                                    board.objects[board.activeIndex].images[1] = null;
                                } else if (board.objects[board.activeIndex].visible) {
                                    board.objects[board.activeIndex].images[0] = swatchImages[board.objects[board.activeIndex].imageSlot];
                                    board.objects[board.activeIndex].images[1] = swatchImages[imageCount - 1];
                                } else {
                                    board.objects[board.activeIndex].images[0] = swatchImages[imageCount - 1];
                                    board.objects[board.activeIndex].images[1] = swatchImages[board.objects[board.activeIndex].imageSlot];
                                }
                                int lineWidth = GameConfig.dialogHeight / GameState.fontSize - 4;
                                // The dialog box drops from above the screen to y 0 (mode 13) with
                                // the current line's image.
                                app.mainMenu.setText(board.objects[board.activeIndex].lines[board.stageIndex], lineWidth, true);
                                GameCanvas.loader.setFont(GameCanvas.topTiles);
                                startSlide(13, board.objects[board.activeIndex].images[board.stageIndex % 2], board.enabled, 0,
                                        -GameConfig.dialogHeight, GameState.screenWidth, GameConfig.dialogHeight, 20, 15);
                                return;
                            }
                            finishDialog();
                            break;
                        }
                        break keys;
                    case 6:
                        // Leaving the map: its image is released while still in state 6, then the
                        // cut scene is aimed at the board mode equal to the levels cleared.
                        releaseStateAssets();
                        board.mode = GameState.levelsCleared[GameState.currentMode];
                        transitioning = true;
                        GameState.state = 27;
                        return;
                    case 8:
                        if (GameState.intersects(players[0].hitBox, board.objects[board.activeIndex].hitBox)) {
                            board.stageIndex = 2;
                            if (board.objects[board.activeIndex].lineCount > 2) {
                                GameState.returnState = GameState.state;
                                GameState.state = 7;
                                loadStateAssets();
                                // In the intro walk the image side starts from the object's
                                // visible flag instead of always the left.
                                board.enabled = board.objects[board.activeIndex].visible;
                                if (board.objects[board.activeIndex].characterId == -1) {
                                    board.objects[board.activeIndex].images[0] = null;
                                    board.objects[board.activeIndex].images[1] = null;
                                } else if (board.objects[board.activeIndex].visible) {
                                    board.objects[board.activeIndex].images[0] = swatchImages[board.objects[board.activeIndex].imageSlot];
                                    board.objects[board.activeIndex].images[1] = swatchImages[imageCount - 1];
                                } else {
                                    board.objects[board.activeIndex].images[0] = swatchImages[imageCount - 1];
                                    board.objects[board.activeIndex].images[1] = swatchImages[board.objects[board.activeIndex].imageSlot];
                                }
                                int lineWidth = GameConfig.dialogHeight / GameState.fontSize - 4;
                                app.mainMenu.setText(board.objects[board.activeIndex].lines[board.stageIndex], lineWidth, true);
                                GameCanvas.loader.setFont(GameCanvas.topTiles);
                                startSlide(13, board.objects[board.activeIndex].images[board.stageIndex % 2], board.enabled, 0,
                                        -GameConfig.dialogHeight, GameState.screenWidth, GameConfig.dialogHeight, 20, 15);
                                return;
                            }
                            finishDialog();
                            return;
                        }
                        break keys;
                    case 13:
                        return;
                    default:
                        break;
                }
                return;
            case 27:
                switch (GameState.state) {
                    case 4:
                    case 8:
                    case 9:
                    case 28:
                        GameState.returnState = GameState.state;
                        buildMenu(0, true);
                        GameState.state = 2;
                        return;
                    case 5:
                        GameState.state = GameState.returnState;
                        return;
                    case 6:
                        releaseStateAssets();
                        board.mode = GameState.levelsCleared[GameState.currentMode];
                        transitioning = true;
                        GameState.state = 27;
                        return;
                    case 7:
                        // Next dialog line; objects with characterId -1 keep the image side,
                        // others swap sides each line. The box is redrawn in place with mode 11,
                        // which drawSlide does not move.
                        board.stageIndex++;
                        if (board.stageIndex < board.objects[board.activeIndex].lineCount) {
                            int lineWidth = GameConfig.dialogHeight / GameState.fontSize - 4;
                            app.mainMenu.setText(board.objects[board.activeIndex].lines[board.stageIndex], lineWidth, true);
                            GameCanvas.loader.setFont(GameCanvas.topTiles);
                            if (board.objects[board.activeIndex].characterId != -1) {
                                board.enabled = !board.enabled;
                            }
                            startSlide(11, board.objects[board.activeIndex].images[board.stageIndex % 2], board.enabled, 0, 0,
                                    GameState.screenWidth, GameConfig.dialogHeight, 20, 15);
                            return;
                        }
                        // Last line read: the state that opened the dialog comes back before
                        // finishDialog, which branches and releases assets by the current state.
                        GameState.state = GameState.returnState;
                        finishDialog();
                        break;
                    case 10:
                        // The portrait screen leads straight into the intro walk, loading without
                        // the bar.
                        GameState.state = 8;
                        loadStateAssets();
                        setupBattleView();
                        board.activeIndex = GameState.pLevels[GameState.currentMode];
                        return;
                    case 11:
                        // Continue: the confirm box slides out to the right (mode 9), and once it
                        // is gone drawConfirmDialog transitions to pendingState 8. The board
                        // position comes from saved progress, and phase 6 disables the tips.
                        GameState.pendingState = 8;
                        startSlide(9, null, false, 0, (GameState.screenHeight >> 1) - 30, GameState.screenWidth, 60, 20, 22);
                        board.variant = GameState.pLevels[GameState.currentMode];
                        board.mode = GameState.levelsCleared[GameState.currentMode];
                        phase = 6;
                        return;
                    case 13:
                        // Result screen: releaseStateAssets in state 13 releases the whole level.
                        // With neither a win nor a loss the level was completed: some board modes
                        // go straight to the next mode's cut scene, and the rest return to the map
                        // with the marker on the cleared level.
                        releaseStateAssets();
                        if (!GameState.playerLost && !GameState.playerWon) {
                            // Board mode 2 with variant at least 2 moves on to mode 3; in
                            // currentMode 1 only, mode 1 likewise moves on to mode 2.
                            if (board.mode == 2 && board.variant >= 2) {
                                board.variant = 0;
                                GameState.levelTicks[GameState.currentMode] = 0;
                                transitioning = true;
                                board.mode = 3;
                                GameState.state = 27;
                                return;
                            }
                            if (board.mode == 1 && board.variant >= 2 && GameState.currentMode == 1) {
                                board.variant = 0;
                                GameState.levelTicks[GameState.currentMode] = 0;
                                transitioning = true;
                                board.mode = 2;
                                GameState.state = 27;
                                return;
                            }
                            board.variant = 0;
                            GameState.levelTicks[GameState.currentMode] = 0;
                            transitioning = true;
                            GameState.state = 6;
                            switch (GameState.currentMode) {
                                case 0:
                                    // currentMode 0 picks the marker as levelsCleared - 1 and
                                    // currentMode 1 as levelsCleared; e.g. after one clear they
                                    // show frames 0 and 1.
                                    frame = (byte) (GameState.levelsCleared[GameState.currentMode] - 1);
                                    return;
                                case 1:
                                    frame = GameState.levelsCleared[GameState.currentMode];
                                    break;
                                default:
                                    break;
                            }
                            return;
                        }
                        // A win clears all progress of the mode; a loss keeps progress but drops
                        // the level score. With a positive grand total the score entry follows;
                        // otherwise the state stays 13 with both flags cleared.
                        if (GameState.playerWon) {
                            releaseLevel();
                            GameState.levelsCleared[GameState.currentMode] = 0;
                            GameState.pLevels[GameState.currentMode] = 0;
                            board.mode = 0;
                            board.variant = 0;
                        }
                        if (GameState.playerLost) {
                            releaseLevel();
                            GameState.levelScores[GameState.currentMode] = 0;
                        }
                        GameState.playerLost = false;
                        GameState.playerWon = false;
                        if (GameState.grandTotals[GameState.currentMode] > 0) {
                            GameState.scoreScreen.init();
                            GameState.state = 15;
                            return;
                        }
                        break keys;
                    case 17:
                        // Online scores only when the MIDlet's leaderBoardEnabled equals the
                        // string "true"; a score is submitted only when leaderBoardUrl is set and
                        // not empty.
                        if ("true".equals(DmdMIDlet.leaderBoardEnabled)) {
                            state.leaderboard.fetchMidn();
                            if (DmdMIDlet.leaderBoardUrl != null && DmdMIDlet.leaderBoardUrl.length() > 0) {
                                state.leaderboard.submitScore(GameState.scoreScreen.playerName, "" + GameState.scoreScreen.totalScore);
                            }
                            state.leaderboard.fetchScoreBoard();
                            return;
                        }
                        break keys;
                    case 19:
                        GameState.state = 20;
                        StatusScreen.screenState = 20;
                        infoScreen.open();
                        return;
                    case 20:
                        return;
                    case 22:
                        // While mafiaLocked, only cursor 7 can be chosen; other choices are drawn
                        // with a dot grid and ignore the key.
                        if (GameState.mafiaLocked && cursor != 7) {
                            break keys;
                        }
                        // Opponent chosen: the portraits are dropped, then units for fight state 9
                        // are loaded and placed.
                        GameState.state = 9;
                        unloadHudImages();
                        loadStateAssets();
                        setupBattleView();
                        return;
                    case 23:
                        MainScreen.currentState = 0;
                        GameState.pendingLevel = 0;
                        Widget.notifyListener(1, true);
                        releaseLevel();
                        return;
                    case 24:
                        // Return to the walk with gameMode 1 at the saved position.
                        GameState.gameMode = 1;
                        GameState.state = 4;
                        setupBattleView();
                        restoreSnapshot();
                        return;
                    case 25:
                        MainScreen.currentState = 0;
                        GameState.pendingLevel = 0;
                        Widget.notifyListener(1, true);
                        return;
                    case 26:
                        releaseLevel();
                        GameState.scoreScreen.end(false);
                        MainScreen.currentState = 0;
                        GameState.pendingLevel = 0;
                        Widget.notifyListener(1, true);
                        return;
                    case 27:
                        // Key 27 in a cut scene flips the speaker box side and advances the line;
                        // after the last line the next row of the same block is loaded, and an
                        // empty row ends the block.
                        if (cutScene.active) {
                            cutScene.active = false;
                        } else {
                            cutScene.active = true;
                        }
                        if (cutSceneIndex >= 0 && cutSceneIndex < cutScene.frameCount) {
                            cutSceneIndex++;
                            app.mainMenu.setText(cutScene.texts[cutSceneIndex], 3, false);
                            return;
                        }
                        cutSceneIndex = 0;
                        loadCutSceneText();
                        loadCutSceneImages();
                        if (!hasMoreCutScene) {
                            releaseStateAssets();
                            // End of the block: after variant above 1 in board mode 0 the result
                            // screen follows; otherwise the intro walk starts fresh with
                            // isFirstPlay.
                            if (board.variant > 1 && board.mode == 0) {
                                board.variant = 0;
                                transitioning = true;
                                GameState.state = 13;
                                return;
                            }
                            releaseStateAssets();
                            isFirstPlay = true;
                            transitioning = true;
                            GameState.state = 8;
                            return;
                        }
                        app.mainMenu.setText(cutScene.texts[cutSceneIndex], 3, false);
                        return;
                    case 29:
                        // Closing a tip returns to the state it interrupted and moves phase on to
                        // the next tip.
                        GameState.state = GameState.returnState;
                        phase++;
                        return;
                    default:
                        break;
                }
                return;
            case 29:
                switch (GameState.state) {
                    case 4:
                    case 8:
                        {
                            // The clue list (state 5) is not offered in board mode 0 of
                            // currentMode 0.
                            if (board.mode == 0 && GameState.currentMode == 0) {
                                break keys;
                            }
                            GameState.returnState = GameState.state;
                            GameState.state = 5;
                            String dialogBody = "";
                            int textLength = 0;
                            boolean found = false;
                            int lastIndex = 0;
                            // The first pass finds lastIndex, the first object at or after
                            // activeIndex with text at GameConfig.lineIndex; textLength only
                            // signals whether any such text exists.
                            for (int i = 0; !found && i < board.objectCount; i++) {
                                if (board.objects[i].lines != null && board.objects[i].lines[GameConfig.lineIndex] != null
                                        && board.objects[i].lines[GameConfig.lineIndex] != "") {
                                    textLength += board.objects[i].lines[GameConfig.lineIndex].length() + 1;
                                    textLength += 3;
                                    if (i >= board.activeIndex) {
                                        found = true;
                                        lastIndex = i;
                                    }
                                }
                            }
                            if (textLength > 0) {
                                // The second pass joins the texts of objects 0 to lastIndex,
                                // marking each line with '{' and the last one with '}'. E.g. texts
                                // a, b, c with activeIndex 1 give "{a\n}b\n".
                                for (int i = 0; i <= lastIndex; i++) {
                                    if (board.objects[i].lines != null && board.objects[i].lines[GameConfig.lineIndex] != null
                                            && board.objects[i].lines[GameConfig.lineIndex] != "") {
                                        String marked;
                                        if (i != lastIndex) {
                                            marked = dialogBody.concat("{");
                                        } else {
                                            marked = dialogBody.concat("}");
                                        }
                                        dialogBody = marked.concat(board.objects[i].lines[GameConfig.lineIndex]).concat("\n");
                                    }
                                }
                                int lineWidth = GameConfig.listHeight / GameState.fontSize - 2;
                                app.mainMenu.setText(dialogBody, lineWidth, false);
                                GameCanvas.loader.setFont(GameCanvas.topTiles);
                                startSlide(11, board.objects[board.activeIndex].images[board.stageIndex % 2], board.enabled, 0,
                                        (GameState.screenHeight >> 1) - 50, GameState.screenWidth, GameConfig.listHeight, 20, 20);
                                return;
                            }
                            break keys;
                        }
                    case 11:
                        // New game from the confirm dialog: every progress and score field of the
                        // mode is cleared; the box slides out and the first cut scene follows.
                        GameState.pendingState = 27;
                        startSlide(9, null, false, 0, (GameState.screenHeight >> 1) - 30, GameState.screenWidth, 60, 20, 22);
                        GameState.levelsCleared[GameState.currentMode] = 0;
                        GameState.pLevels[GameState.currentMode] = 0;
                        board.variant = 0;
                        board.mode = 0;
                        loadStateAssets();
                        setupBattleView();
                        board.activeIndex = 0;
                        healthBonus = 0;
                        GameState.levelTicks[GameState.currentMode] = 0;
                        GameState.levelScores[GameState.currentMode] = 0;
                        GameState.grandTotals[GameState.currentMode] = 0;
                        return;
                    case 13:
                        // Going back from the result screen leaves the game only after a win or a
                        // loss.
                        if (!GameState.playerLost && !GameState.playerWon) {
                            break keys;
                        }
                        GameState.playerLost = false;
                        GameState.playerWon = false;
                        releaseLevel();
                        MainScreen.currentState = 0;
                        GameState.pendingLevel = 0;
                        Widget.notifyListener(1, true);
                        return;
                    case 17:
                        // Leaving the score list or the status screen resets GameState.menuCursor
                        // and the status screen's result.
                        GameState.menuCursor = 0;
                        infoScreen.finished = false;
                        infoScreen.resultMessage = null;
                        MainScreen.currentState = 0;
                        GameState.pendingLevel = 0;
                        Widget.notifyListener(1, true);
                        break;
                    case 19:
                        MainScreen.currentState = 0;
                        GameState.pendingLevel = 0;
                        Widget.notifyListener(1, true);
                        return;
                    case 20:
                        GameState.menuCursor = 0;
                        infoScreen.finished = false;
                        infoScreen.resultMessage = null;
                        MainScreen.currentState = 0;
                        GameState.pendingLevel = 0;
                        Widget.notifyListener(1, true);
                        return;
                    case 22:
                        // Going back from the opponent choice releases the portraits; unlike the
                        // other exits it leaves pendingLevel unchanged.
                        unloadHudImages();
                        MainScreen.currentState = 0;
                        Widget.notifyListener(1, true);
                        return;
                    default:
                        break;
                }
                return;
            default:
                break;
        }
    }

    /**
     * Pause menu keys: page 2 scrolls its text with 1/18 and 6/24 while other pages move the row;
     * 21 and 27 activate the row and 29 goes back.
     */
    private void handleMenuKey(int keyCode) {
        switch (keyCode) {
            case 1:
            case 18:
                if (menuIndex == 2) {
                    app.mainMenu.scroll(true);
                    return;
                }
                menu.moveUp(menuIndex);
                return;
            case 6:
            case 24:
                if (menuIndex == 2) {
                    app.mainMenu.scroll(false);
                    return;
                }
                menu.moveDown(menuIndex);
                break;
            case 21:
            case 27:
                activateMenuItem(keyCode);
                return;
            case 29:
                goBack();
                return;
            default:
                break;
        }
    }

    /**
     * Moves to the page menu.getValue reports for the current page, keeping that page's row
     * selection, but only if menu.isValid accepts the current page.
     */
    private void goBack() {
        if (menu.isValid(menuIndex)) {
            buildMenu(menu.getValue(menuIndex), false);
        }
    }

    /**
     * Runs the selected row's action, then opens the page menu.getIconId reports, unless the row
     * was the resume item or menu.isItemVisible rejects the page. The row selection is reset only
     * when the page changes.
     */
    private void activateMenuItem(int key) {
        boolean handled = false;
        switch (menuIndex) {
            case 0:
                // Ids -1 and -2 carry no action. Ids 10 and 11 turn sound off or on and swap
                // GameState.option, so the item then shows the other choice; 27 resumes the paused
                // state and shows the sound player again.
                if (menu.items[menu.rows[menuIndex].selected].id != -1
                        && menu.items[menu.rows[menuIndex].selected].id != -2) {
                    switch (menu.items[menu.rows[menuIndex].selected].id) {
                        case 10:
                            GameState.option = 11;
                            GameCanvas.soundOn = false;
                            app.hideMenu();
                            break;
                        case 11:
                            GameState.option = 10;
                            GameCanvas.soundOn = true;
                            app.hideMenu();
                            app.playSound((byte) 4);
                            break;
                        case 27:
                            handled = true;
                            GameState.soundPlayer.setVisible(true);
                            GameState.state = GameState.returnState;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 1:
                // Keys reach this method only as 21 or 27, so pages 1 and 3 act on 27 alone, and
                // 21 leaves them without a page change. Page 1 restarts level entry and loads its
                // assets; page 3 quits to the main screen.
                if (key != 8 && key != 21) {
                    chooseLevelEntry();
                    loadStateAssets();
                    setupBattleView();
                    break;
                }
                return;
            case 3:
                if (key != 8 && key != 21) {
                    releaseLevel();
                    MainScreen.currentState = 0;
                    GameState.pendingLevel = 0;
                    Widget.notifyListener(1, true);
                    wasConfirmed = false;
                    GameState.scoreScreen.end(false);
                    break;
                }
                return;
            default:
                break;
        }
        if (!handled && menu.isItemVisible(menuIndex)) {
            int nextMenu = menu.getIconId(menuIndex);
            int row = 0;
            boolean bSel;
            if (nextMenu != menuIndex) {
                bSel = true;
            } else {
                bSel = false;
            }
            buildMenu(nextMenu, bSel);
        }
    }

    /**
     * Key release: in states 4, 7, 8, 9 and 28 the player stops attacking and blocking, unless a
     * transition runs. Releases in other states do nothing.
     */
    public final void onValueChanged(int keyCode) {
        switch (GameState.state) {
            case 4:
            case 7:
            case 9:
            case 28:
                if (!transitioning) {
                    players[0].attacking = false;
                    players[0].blocking = false;
                    players[0].releaseKey();
                }
                break;
            case 8:
                if (!transitioning) {
                    players[0].attacking = false;
                    players[0].blocking = false;
                    players[0].releaseKey();
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Prompt for state 19, drawn over the background; key 27 then opens the status screen and key
     * 29 leaves.
     */
    private void drawSubmitPrompt(Graphics g) {
        GameCanvas.loader.drawText(g, "Submit Online?", GameState.screenWidth >> 1, (GameState.screenHeight >> 1) - 10, 17);
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        state.drawSoftKeys(2, 3, g, false);
    }

    /**
     * Result screen for states 12 and 13: a heading by outcome, the two bonuses, the level score
     * and the mode's grand total, 30 pixels apart around mid-screen. Soft keys 46 and -1 follow a
     * completed level and 42 and 7 a win or a loss, matching how keys 27 and 29 act in state 13.
     */
    private void drawResultScreen(Graphics g) {
        drawBackground(g);
        GameCanvas.loader.setFont(GameCanvas.topTiles);
        if (GameState.playerLost) {
            GameCanvas.loader.drawText(g, "YOU LOSE!!!", GameState.screenWidth >> 1, (GameState.screenHeight >> 1) - 75, 17);
        } else if (GameState.playerWon) {
            GameCanvas.loader.drawText(g, "YOU WON!!!", GameState.screenWidth >> 1, (GameState.screenHeight >> 1) - 75, 17);
        } else {
            GameCanvas.loader.drawText(g, "Level Completed", GameState.screenWidth >> 1, (GameState.screenHeight >> 1) - 75, 17);
        }
        GameCanvas.loader.drawText(g, "Time Bonus : " + timeBonus, GameState.screenWidth >> 1, (GameState.screenHeight >> 1) - 45, 17);
        GameCanvas.loader.drawText(g, "Health Bonus : " + healthBonus, GameState.screenWidth >> 1, (GameState.screenHeight >> 1) - 15, 17);
        GameCanvas.loader.drawText(g, "Level Score : " + GameState.levelScores[GameState.currentMode], GameState.screenWidth >> 1,
                (GameState.screenHeight >> 1) + 15, 17);
        GameCanvas.loader.drawText(g, "Grand Total : " + GameState.grandTotals[GameState.currentMode], GameState.screenWidth >> 1,
                (GameState.screenHeight >> 1) + 45, 17);
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        if (!GameState.playerLost && !GameState.playerWon) {
            state.drawSoftKeys(46, -1, g, false);
        } else {
            state.drawSoftKeys(42, 7, g, false);
        }
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }

    /**
     * Chooses what to draw by state. Battle states run one update before drawing, so game time and
     * fights advance only while the screen is painted in those states; state 21 draws before it
     * updates.
     */
    private void drawCurrentScreen(Graphics g) {
        switch (GameState.state) {
            case 1:
                drawScene(g);
                return;
            case 2:
                if (menuIndex == 1 || menuIndex == 3) {
                    drawScene(g);
                }
                menu.paintItem(g, menuIndex);
                return;
            case 3:
                return;
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 28:
            case 29:
                updateBattle();
                drawScene(g);
                return;
            case 6:
            case 10:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                drawScene(g);
                return;
            case 11:
                updateBattle();
                drawScene(g);
                return;
            case 12:
            case 13:
                drawResultScreen(g);
                return;
            case 15:
                drawBackground(g);
                GameState.scoreScreen.update();
                GameState.scoreScreen.paint(g);
                return;
            case 17:
                drawBackground(g);
                GameState.scoreScreen.drawScores(g, GameState.state);
                return;
            case 19:
                drawBackground(g);
                drawSubmitPrompt(g);
                return;
            case 20:
                drawBackground(g);
                infoScreen.paint(g);
                return;
            case 21:
                drawScene(g);
                updateBattle();
                break;
            default:
                break;
        }
    }

    /**
     * Time bonus from the level's seconds: up to 240 gives 1000, from 241 to 639 it falls by 2 per
     * second (e.g. 440 seconds give 1000 - 2 * 200 = 600), and from 640 on it is 200. The bonus
     * goes into the level score, which already holds the health bonuses, and the level score then
     * goes into the mode's grand total.
     */
    private static void computeLevelBonus() {
        final int gm = GameState.currentMode;
        if (GameState.levelTicks[gm] <= 240) {
            timeBonus = 1000;
        } else if ((GameState.levelTicks[gm] > 240)
                && (GameState.levelTicks[gm] < 640)) {
            timeBonus = (1000 - (2 * (GameState.levelTicks[gm] - 240)));
        } else if (GameState.levelTicks[gm] >= 640) {
            timeBonus = 200;
        }
        GameState.levelScores[gm] = GameState.levelScores[gm] + timeBonus;

        GameState.grandTotals[gm] = (GameState.grandTotals[gm] + GameState.levelScores[gm]);

        System.out.println("StateCommonData.grandtotal[StateCommonData.gameModeSelectCopOrMafia]" + GameState.grandTotals[gm]);
        System.out.println("StateCommonData.levelscore[StateCommonData.gameModeSelectCopOrMafia]" + GameState.levelScores[gm]);

        System.out.println("healthbonus" + healthBonus);
        System.out.println("timebonus" + timeBonus);
    }

    /**
     * Map image for state 6, loaded once and kept until unloadBackground; drawMap draws both the
     * map and its marker from it.
     */
    private void loadBackground() {
        if (titleImage == null) {
            titleImage = ImageLoader.loadImage(6146);
        }
    }

    private void unloadBackground() {
        if (titleImage != null) {
            titleImage = null;
        }
    }

    /**
     * One game update per painted frame in battle states. Walk states move the player, scroll the
     * camera and may interrupt into a tip (state 29). Fight states first check whether a death
     * animation has reached its last frame, then move both fighters and resolve contacts.
     */
    private void updateBattle() {
        // the level's time in seconds, for the time bonus
        long second = System.currentTimeMillis() / 1000;
        if (second != lastSecond) {
            lastSecond = second;
            GameState.levelTicks[GameState.currentMode]++;
        }
        switch (GameState.state) {
            case 4:
            case 8:
                players[0].update();
                players[0].updateBounds();
                scrollCamera();
                // A tip switches to state 29 with returnState set, and stepState builds its box at
                // once.
                if (showWalkTip && phase == 0) {
                    GameState.returnState = GameState.state;
                    GameState.state = 29;
                    stepState();
                    showWalkTip = false;
                    return;
                }
                if (showClueTip && phase == 1) {
                    GameState.returnState = GameState.state;
                    GameState.state = 29;
                    stepState();
                    showClueTip = false;
                    return;
                }
                break;
            case 9:
            case 28:
                // A fight ends when a fighter's action-13 animation shows its last frame; the
                // enemy is checked first, so if both finish together the enemy's defeat counts.
                // Fight 9 goes to state 23 or 25, and fight 28 resolves the defeat or sends the
                // loss to the result screen.
                if (GameState.state == 9) {
                    if (enemies[0].frameIndex == enemies[0].animation.animations[enemies[0].action].sequenceCount - 1
                            && enemies[0].action == 13) {
                        GameState.state = 23;
                        playEventSound();
                    } else if (players[0].frameIndex == players[0].animation.animations[players[0].action].sequenceCount - 1
                            && players[0].action == 13) {
                        GameState.state = 25;
                        playEventSound();
                    }
                } else if (GameState.state == 28) {
                    if (enemies[0].frameIndex == enemies[0].animation.animations[enemies[0].action].sequenceCount - 1
                            && enemies[0].action == 13) {
                        resolveEnemyDefeat();
                    } else if (players[0].frameIndex == players[0].animation.animations[players[0].action].sequenceCount - 1
                            && players[0].action == 13) {
                        GameState.playerLost = true;
                        playEventSound();
                        transitioning = true;
                        GameState.state = 13;
                        GameState.playerLost = true;
                    }
                }
                players[0].update();
                players[0].updateBounds();
                updateEnemyProximity();
                checkEnemyContacts();
                // The fight tip is offered only in state 28, never in fight 9.
                if (showFightTip && phase == 2 && GameState.state != 9) {
                    GameState.returnState = GameState.state;
                    GameState.state = 29;
                    stepState();
                    showFightTip = false;
                }
                // The hit effect frame wraps at the length of the hit sprite's first animation.
                if (showHitEffect) {
                    hitFrame++;
                    if (hitFrame >= board.hitSprite.animations[0].sequenceCount) {
                        hitFrame = 0;
                    }
                }
                // Health at or below 0 starts action 13 unless the fighter is already in it or in
                // 3 or 4, the reactions the hit checks set; an enemy starting it returns before
                // the player check, so both never start in the same update.
                if (enemies[0].health <= 0 && enemies[0].action != 13 && enemies[0].action != 3 && enemies[0].action != 4) {
                    enemies[0].setAction((byte) 13, enemies[0].facingLeft);
                    return;
                }
                if (players[0].health <= 0 && players[0].action != 13 && players[0].action != 3 && players[0].action != 4) {
                    players[0].setAction((byte) 13, players[0].facingLeft);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws the background plus the state's content; after any of them app's loading indicator is
     * painted while loading is set.
     */
    private void drawScene(Graphics g) {
        switch (GameState.state) {
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 28:
            case 29:
                drawBackground(g);
                drawBattleField(g);
                break;
            case 6:
                drawBackground(g);
                drawMap(g);
                break;
            case 10:
                drawBackground(g);
                drawPortrait(g);
                break;
            case 11:
                drawBackground(g);
                drawConfirmDialog(g);
                break;
            case 22:
                drawBackground(g);
                drawOpponentChoice(g);
                break;
            case 23:
            case 24:
                drawBackground(g);
                GameCanvas.loader.setFont(GameCanvas.topTiles);
                GameCanvas.loader.drawText(g, "You Won", GameState.screenWidth >> 1, GameState.screenHeight >> 1, 17);
                state.drawSoftKeys(7, -1, g, false);
                break;
            case 25:
            case 26:
                drawBackground(g);
                GameCanvas.loader.setFont(GameCanvas.topTiles);
                GameCanvas.loader.drawText(g, "You Lose", GameState.screenWidth >> 1, GameState.screenHeight >> 1, 17);
                state.drawSoftKeys(7, -1, g, false);
                break;
            case 27:
                drawBackground(g);
                drawCutScene(g);
                break;
            default:
                break;
        }
        if (loading) {
            app.paintLoading(g);
        }
    }

    /**
     * Clears the screen with color 0, then draws two 1-pixel lines taken from row 1 of
     * LabelMenu.backgroundImage: the clips expose only y = bandHeight + 1 and y = screenHeight -
     * bandHeight, and the image is placed one pixel above each.
     */
    private static void drawBackground(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);

        g.setClip(0, GameState.bandHeight + 1, GameState.screenWidth, 1);
        BaseCanvas.drawImage(g, LabelMenu.backgroundImage, 0, GameState.bandHeight, Graphics.TOP | Graphics.LEFT);

        g.setClip(0, GameState.screenHeight - GameState.bandHeight, GameState.screenWidth, 1);
        BaseCanvas.drawImage(g, LabelMenu.backgroundImage, 0, GameState.screenHeight - GameState.bandHeight - 1, Graphics.TOP | Graphics.LEFT);

        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }

    /**
     * Clears all ten slots that loadHudImages fills; a null array means nothing was loaded.
     */
    private void unloadHudImages() {
        if (hudImages == null) {
            return;
        }

        for (int i = 0; i <= 9; i++) {
            if (hudImages[i] != null) {
                hudImages[i] = null;
            }
        }
    }

    /**
     * Slots 0 to 8 take nine consecutive images from 18432 and slot 9 a separate one. Cursor 0..7
     * picks a character portrait, slot 8 is drawn on the left of the choice screen and slot 9
     * beside locked choices.
     */
    private void loadHudImages() {
        hudImages = new Image[10];
        for (int i = 0; i < 9; i++) {
            hudImages[i] = ImageLoader.loadImage(18432 + i);
        }

        hudImages[hudImages.length - 1] = ImageLoader.loadImage(4102);
    }

    /**
     * Assigns each board object a portrait slot and loads one image per slot. An object reuses the
     * slot of the first earlier object with the same characterId, and characterId -1 gets slot -1.
     * E.g. ids {2, -1, 5, 2} give slots {0, -1, 1, 0}, imageCount 3 with the extra slot, and
     * images for ids 2 and 5 plus the final one.
     */
    private void loadSwatchImages() {
        this.imageCount = 0;
        int i = 0;
        int j = 0;
        for (j = 0; j < board.objectCount; j++) {
            for (i = 0; i <= j; i++) {
                if (board.objects[i].characterId == board.objects[j].characterId) {
                    break;
                }
            }

            if (board.objects[j].characterId == -1) {
                board.objects[j].imageSlot = -1;
            } else if (i == j) {
                board.objects[i].imageSlot = this.imageCount;
                this.imageCount++;
            } else {
                board.objects[j].imageSlot = board.objects[i].imageSlot;
            }
        }

        this.imageCount++;
        j = this.imageCount;
        i = j - 1;
        this.swatchImages = new Image[j];
        j = 0;
        // Slots were numbered in order of first appearance, so scanning objects in order meets the
        // first owner of slot j before any later slot; the loop stops once every slot before the
        // final one is loaded.
        for (int k = 0; (k < board.objectCount) && (j < i); k++) {
            if (board.objects[k].imageSlot == j) {
                this.swatchImages[j] = ImageLoader.loadImage(0x4800 + board.objects[k].characterId);
                j++;
            }
        }

        // The final slot (imageCount - 1) gets an image chosen by currentMode; the dialog code
        // shows it opposite the object's own portrait.
        switch (GameState.currentMode) {
            case 0:
                this.swatchImages[i] = ImageLoader.loadImage(0x4808);
                break;

            case 1:
                this.swatchImages[i] = ImageLoader.loadImage(0x4800);
                break;

            default:
                break;
        }
    }

    /**
     * Clears the cut-scene images for release; the array must already exist.
     */
    private void unloadCutSceneImages() {
        for (int i = 0; i < this.cutSceneImages.length; i++) {
            if (this.cutSceneImages[i] != null) {
                this.cutSceneImages[i] = null;
            }
        }
    }

    private void unloadCutSceneText() {
        if (cutScene.texts != null) {
            cutScene.texts = null;
        }
    }

    /**
     * Same slot scheme as loadSwatchImages over cutScene.imageIds: each of the frameCount + 1
     * lines reuses the slot of the first earlier line with the same id, and one image per new slot
     * is loaded from 18432 + id. It runs only while a cut-scene row is loaded, so it must follow
     * loadCutSceneText.
     */
    private void loadCutSceneImages() {
        if (hasMoreCutScene) {
            this.imageCount = 0;

            int k = 0;
            int j = 0;

            for (int i = 0; i < cutScene.frameCount + 1; i++) {
                int m;
                for (m = 0; m < i && cutScene.imageIds[m] != cutScene.imageIds[i]; m++) {}

                if (m == i) {
                    cutScene.imageSlots[i] = imageCount;
                    this.imageCount++;
                } else {
                    cutScene.imageSlots[i] = cutScene.imageSlots[m];
                }

                System.out.println("cutScene.newImageIndex[i]" + cutScene.imageSlots[i]);
            }

            this.cutSceneImages = new Image[this.imageCount];

            k = 0;

            for (int l = 0; l < cutScene.imageSlots.length; l++) {
                if (cutScene.imageSlots[l] == k) {
                    this.cutSceneImages[k] = ImageLoader.loadImage(18432 + cutScene.imageIds[l]);
                    k++;
                }
            }
        }
    }

    private void unloadEnemies() {
        if (enemies != null) {
            enemies = null;
        }
    }

    private void unloadPlayers() {
        if (players != null) {
            players = null;
        }
    }

    /**
     * Creates the units for the current state, which must already be set. Walk states create one
     * player whose frames depend on currentMode and attach the board's shared sprite to each
     * object with a spriteId; fight 9 creates a player and the chosen enemy; fight 28 creates only
     * the enemy and keeps the player from the walk.
     */
    private void loadUnits() {
        final int gm = GameState.currentMode;

        switch (GameState.state) {
            case 4:
                switch (gm) {
                    case 0:
                        players = new Player[1];
                        players[0] = new Player();
                        players[0].setFrames(0x1800, 0x1803);
                        break;

                    case 1:
                        players = new Player[1];
                        players[0] = new Player();
                        players[0].setFrames(0x5000, 0x5009);
                        break;

                    default:
                        break;
                }

                // In walk 4 the shared object sprite is created once and reused while board.sprite
                // is set.
                if (board.sprite == null) {
                    board.sprite = new TileMap();
                    board.sprite.load(0x4C00);
                    board.sprite.initSingle(0x4C03);
                }
                for (int i = 0; i < board.objectCount; i++) {
                    if (board.objects[i].spriteId != -1) {
                        board.objects[i].animation = board.sprite;
                    }
                }
                return;

            case 8:
                switch (gm) {
                    case 0:
                        players = new Player[1];
                        players[0] = new Player();
                        players[0].setFrames(0x1800, 0x1803);
                        break;

                    case 1:
                        players = new Player[1];
                        players[0] = new Player();
                        players[0].setFrames(0x5000, 0x5009);
                        break;

                    default:
                        break;
                }

                // In the intro walk the sprite is created only for board mode 3, or mode 2 in
                // currentMode 1; in other modes objects with a spriteId receive whatever
                // board.sprite holds, possibly null.
                if (board.sprite == null && board.mode == 3
                        || board.sprite == null && board.mode == 2 && gm == 1) {
                    board.sprite = new TileMap();
                    board.sprite.load(0x4C00);
                    board.sprite.initSingle(0x4C03);
                }
                for (int i = 0; i < board.objectCount; i++) {
                    if (board.objects[i].spriteId != -1) {
                        board.objects[i].animation = board.sprite;
                    }
                }
                return;

            case 9:
                players = new Player[1];
                players[0] = new Player();
                players[0].setFrames(0x1800, 0x1803);

                enemies = new Enemy[1];
                enemies[0] = new Enemy();
                enemies[0].characterId = cursor;

                // Characters 4 and 6 get the two-entry frame list with 0x5011 first; the others
                // take a single second frame id offset by the character id.
                if ((cursor != 4) && (cursor != 6)) {
                    enemies[0].setFrames(0x5000 + cursor, 0x5009 + cursor);
                    break;
                }
                frameIndices[1] = 0x5009 + cursor;
                frameIndices[0] = 0x5011;
                enemies[0].setFrames(0x5000 + cursor, frameIndices);
                return;

            case 28:
                switch (gm) {
                    case 0:
                        enemies = new Enemy[1];
                        enemies[0] = new Enemy();

                        if ((board.objects[board.activeIndex].characterId != 4)
                                && (board.objects[board.activeIndex].characterId != 6)) {
                            enemies[0].setFrames(0x5000 + board.objects[board.activeIndex].characterId,
                                    0x5009 + board.objects[board.activeIndex].characterId);
                            return;
                        }
                        frameIndices[1] = 0x5009 + board.objects[board.activeIndex].characterId;
                        frameIndices[0] = 0x5011;
                        enemies[0].setFrames(0x5000 + board.objects[board.activeIndex].characterId, frameIndices);
                        return;

                    case 1:
                        // gm is 1 here, so board modes 4 and 2 give an enemy with the same frames
                        // as the currentMode 0 player, and other modes use the active object's
                        // character.
                        if (board.mode != 4 && (board.mode != 2 || gm != 1)) {
                            enemies = new Enemy[1];
                            enemies[0] = new Enemy();

                            if ((board.objects[board.activeIndex].characterId != 4)
                                    && (board.objects[board.activeIndex].characterId != 6)) {
                                enemies[0].setFrames(0x5000 + board.objects[board.activeIndex].characterId,
                                        0x5009 + board.objects[board.activeIndex].characterId);
                                break;
                            }
                            frameIndices[1] = 0x5009 + board.objects[board.activeIndex].characterId;
                            frameIndices[0] = 0x5011;
                            enemies[0].setFrames(0x5000 + board.objects[board.activeIndex].characterId, frameIndices);
                            return;
                        }
                        enemies = new Enemy[1];
                        enemies[0] = new Enemy();
                        enemies[0].setFrames(0x1800, 0x1803);
                        return;

                    default:
                        break;
                }
                return;

            default:
                break;
        }
    }

    /**
     * Draws the map image below a 10-pixel top margin, then the marker: a second draw of the same
     * image, clipped to a 12 by 13 window at the frame's point and shifted by offsetX and offsetY.
     * E.g. frame 0 in currentMode 0 puts the window at (52, 102) and the image at (52, -165), so
     * image pixel (0, 267) lands at the window's corner.
     */
    private void drawMap(final Graphics g) {
        final int b = 10;
        this.viewY = b;

        g.setColor(0);
        g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        g.setClip(0, b, this.viewWidth, this.viewHeight);
        BaseCanvas.drawImage(g, this.titleImage, 0, b, Graphics.TOP | Graphics.LEFT);

        if (GameState.currentMode == 0) {
            g.setClip(this.frameXA[this.frame], b + this.frameYA[this.frame], this.frameWidth, this.frameHeight);
            BaseCanvas.drawImage(g, this.titleImage, this.frameXA[this.frame] - this.offsetX, b + this.frameYA[this.frame] - this.offsetY, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setClip(this.frameXB[this.frame], b + this.frameYB[this.frame], this.frameWidth, this.frameHeight);
            BaseCanvas.drawImage(g, this.titleImage, this.frameXB[this.frame] - this.offsetX, b + this.frameYB[this.frame] - this.offsetY, Graphics.TOP | Graphics.LEFT);
        }

        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        state.drawSoftKeys(46, -1, g, false);
    }

    /**
     * Opponent choice screen for state 22: slot 8 on the left, the cursor's portrait right-aligned
     * 40 pixels from the edge and vertically centered, text 15 at the top, prompt text 84
     * mid-screen, and '^' and '~' markers above and below the choice.
     */
    private void drawOpponentChoice(final Graphics g) {
        int j = 0;
        int k = 0;

        drawBackground(g);

        BaseCanvas.drawImage(g, this.hudImages[8], 40, GameState.screenHeight - this.hudImages[8].getWidth() >> 1, Graphics.TOP | Graphics.LEFT);

        if (GameState.mafiaLocked && (cursor != 7)) {
            BaseCanvas.drawImage(g, this.hudImages[cursor], GameState.screenWidth - 40, GameState.screenHeight >> 1, Graphics.VCENTER | Graphics.RIGHT);

            // dot grid over a character that cannot be chosen
            for (int row = 0; row < this.hudImages[cursor].getHeight(); row += 5) {
                for (int col = 0; col < this.hudImages[cursor].getWidth(); col += 5) {
                    g.setColor(0);
                    g.fillRect(GameState.screenWidth - 38 + j - this.hudImages[cursor].getWidth(),
                            (GameState.screenHeight >> 1) + k - (this.hudImages[cursor].getHeight() >> 1) + 2, 2, 2);
                    j += 5;
                }
                j = 0;
                k += 5;
            }

            // Slot 9 is placed just left of the locked portrait.
            BaseCanvas.drawImage(g, this.hudImages[this.hudImages.length - 1],
                    GameState.screenWidth - 40 - this.hudImages[this.hudImages.length - 1].getWidth(),
                    GameState.screenHeight >> 1, 10);
        } else {
            BaseCanvas.drawImage(g, this.hudImages[cursor], GameState.screenWidth - 40, GameState.screenHeight >> 1, Graphics.VCENTER | Graphics.RIGHT);
        }

        GameCanvas.loader.setFont(GameCanvas.bottomTiles);
        GameCanvas.loader.drawText(g, GameCanvas.texts.getText(15), GameState.screenWidth >> 1, 8, Graphics.TOP | Graphics.HCENTER);

        GameCanvas.loader.setFont(GameCanvas.topTiles);
        GameCanvas.loader.drawText(g, GameCanvas.texts.getText(84), GameState.screenWidth >> 1,
                (GameState.screenHeight >> 1) - GameState.padding, 17);

        GameCanvas.loader.drawText(g, "^", GameState.screenWidth - 40 - this.hudImages[this.hudImages.length - 1].getWidth(),
                (GameState.screenHeight >> 1) - GameState.padding * 2, 72);
        GameCanvas.loader.drawText(g, "~", GameState.screenWidth - 40 - this.hudImages[this.hudImages.length - 1].getWidth(),
                (GameState.screenHeight >> 1) + GameState.padding * 2 + 10, 72);

        state.drawSoftKeys(0, 1, g, false);
    }

    /**
     * Confirm dialog (state 11). Once drawSlide reports a finished slide-out by setting screenFlag
     * to 10, the same frame starts the transition to pendingState, which the key handler set
     * before starting the slide.
     */
    private void drawConfirmDialog(final Graphics g) {
        drawBackground(g);
        drawSlide(g);
        state.drawSoftKeys(2, 3, g, false);
        if (GameState.screenFlag == 10) {
            this.transitioning = true;
            GameState.state = GameState.pendingState;
        }
    }

    /**
     * Portrait screen (state 10): the speech text starts below the portrait, offset by its width
     * plus 10.
     */
    private void drawPortrait(final Graphics g) {
        drawBackground(g);
        BaseCanvas.drawImage(g, this.portraitImage, GameState.screenWidth >> 1, this.portraitY, Graphics.TOP | Graphics.HCENTER);
        app.mainMenu.drawSpeech(g, 20, this.portraitY + this.portraitImage.getWidth() + 10, true);
    }

    /**
     * Draws walk and fight states: the board's first layer (a solid fill in gameMode 3), the
     * active object's blinking frame in gameModes 0 and 1 outside dialogs, the units, the board's
     * second layer except in fight 9, and the state's soft keys.
     */
    private void drawBattleField(final Graphics g) {
        switch (GameState.state) {
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 28:
            case 29:
                if (GameState.gameMode == 3) {
                    g.setColor(16777215);
                    g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                } else {
                    board.paint(g, false);
                }
                if (GameState.state != 7 && (GameState.gameMode == 0 || GameState.gameMode == 1)) {
                    drawHighlight(g, board.objects[board.activeIndex].hitBox);
                }
                if (GameState.gameMode != 0 && GameState.gameMode != 1) {
                    if (GameState.gameMode == 2 || GameState.gameMode == 4 || GameState.gameMode == 3) {
                        drawHud(g);
                        Rect area;
                        // An arena outline shrunk by 2 pixels per side blinks while either fighter
                        // is in action 3 or 4.
                        copyRect(area = new Rect(), board.bounds);
                        area.x += 2;
                        area.y += 2;
                        area.width -= 4;
                        area.height -= 4;
                        if (players[0].action != 3 && players[0].action != 4) {
                            if (enemies[0].action == 3 || enemies[0].action == 4) {
                                drawHighlight(g, area);
                            }
                        } else {
                            drawHighlight(g, area);
                        }
                        // Drawing order decides who is on top: a player in action 9, 10 or 11 is
                        // drawn after the enemies, a player in 12 before them, and otherwise each
                        // enemy in 9, 10 or 11 is drawn over the player.
                        if (players[0].action != 11 && players[0].action != 10 && players[0].action != 9) {
                            if (players[0].action == 12) {
                                players[0].draw(g, board.offsetX, board.offsetY);
                                for (int i = 0; i < GameConfig.enemyCount; i++) {
                                    enemies[i].draw(g, board.offsetX, board.offsetY);
                                }
                            } else {
                                for (int i = 0; i < GameConfig.enemyCount; i++) {
                                    if (enemies[i].action != 11 && enemies[i].action != 10 && enemies[i].action != 9) {
                                        enemies[i].draw(g, board.offsetX, board.offsetY);
                                        players[0].draw(g, board.offsetX, board.offsetY);
                                    } else {
                                        players[0].draw(g, board.offsetX, board.offsetY);
                                        enemies[i].draw(g, board.offsetX, board.offsetY);
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < GameConfig.enemyCount; i++) {
                                enemies[i].draw(g, board.offsetX, board.offsetY);
                            }
                            players[0].draw(g, board.offsetX, board.offsetY);
                        }
                        // The hit effect is drawn for one frame and cleared, which lets the next
                        // hit register.
                        if (showHitEffect) {
                            board.hitSprite.drawAnimation(g, GameState.drawer, false, 0, hitFrame, hitX - board.offsetX,
                                    hitY - board.offsetY, 1);
                            showHitEffect = false;
                        }
                    }
                } else {
                    players[0].draw(g, board.offsetX, board.offsetY);
                }
                if (GameState.state != 9) {
                    board.paint(g, true);
                }
                if (GameState.state == 9) {
                    state.drawSoftKeys(83, -1, g, true);
                }
                switch (GameState.state) {
                    case 4:
                        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                        // The second soft key (82) is left out in board mode 0 of currentMode 0,
                        // where key 29 opens no clue list either.
                        if (board.mode == 0 && GameState.currentMode == 0) {
                            state.drawSoftKeys(83, -1, g, true);
                            return;
                        }
                        state.drawSoftKeys(83, 82, g, true);
                        return;
                    case 5:
                    case 29:
                        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                        drawSlide(g);
                        state.drawSoftKeys(89, -1, g, true);
                        return;
                    case 7:
                        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                        drawSlide(g);
                        state.drawSoftKeys(46, -1, g, true);
                        return;
                    case 8:
                        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                        if (board.mode == 0 && GameState.currentMode == 0) {
                            state.drawSoftKeys(83, -1, g, true);
                            return;
                        }
                        state.drawSoftKeys(83, 82, g, true);
                        return;
                    case 28:
                        state.drawSoftKeys(83, -1, g, true);
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Starts a sliding box; mode goes into GameState.screenFlag, which drawSlide reads each frame
     * to move the box. The remaining arguments are the box's x, y, width and height and the text
     * position inside it.
     */
    private void startSlide(int mode, Image image, boolean imageOnLeft, int x, int y, int width, int height, int textX,
            int textY) {
        GameState.screenFlag = mode;
        slideOffset = x;
        slideY = y;
        slideLimit = width;
        slideTarget = height;
        this.slideImage = image;
        this.slideImageOnLeft = imageOnLeft;
        textOffset = textX;
        this.textY = textY;
    }

    /**
     * Moves the sliding text box one step and draws it with its text.
     */
    private void drawSlide(Graphics g) {
        // Modes 6 and 7 move the box toward x 0 from the right or left, 8 and 9 move it out to the
        // left or right and then set screenFlag to 10, 12 raises it until y is at most its height,
        // and 13 lowers it to y 0; others such as 11 leave it still. Only mode 7 snaps to its
        // target; the others can pass it by less than a step, e.g. mode 13 from -90 ends at 10.
        switch (GameState.screenFlag) {
            case 6:
                if (slideOffset > 0) {
                    slideOffset -= slideSpeed;
                }
                break;
            case 7:
                if (slideOffset < 0) {
                    slideOffset += slideSpeed;
                    break;
                }
                slideOffset = 0;
                break;
            case 8:
                if (slideOffset > -slideLimit) {
                    slideOffset -= slideSpeed;
                    break;
                }
                GameState.screenFlag = 10;
                break;
            case 9:
                if (slideOffset < slideLimit) {
                    slideOffset += slideSpeed;
                    break;
                }
                GameState.screenFlag = 10;
                break;
            case 12:
                if (slideY > slideTarget) {
                    slideY -= slideSpeed;
                }
                break;
            case 13:
                if (slideY < 0) {
                    slideY += slideSpeed;
                }
                break;
            default:
                break;
        }
        // The frame goes first, then the optional image and the text on top; the text sits lower
        // when an image is shown.
        drawFrameBox(g, slideOffset, slideY, slideLimit, slideTarget);
        if (slideImage != null) {
            if (slideImageOnLeft) {
                BaseCanvas.drawImage(g, slideImage, slideOffset + 5 + 5, slideY + GameState.bandHeight - 1, Graphics.TOP | Graphics.LEFT);
                app.mainMenu.drawSpeech(g, slideOffset + 5 + slideImage.getWidth() + textOffset, slideY + textY * 2, true);
            } else {
                BaseCanvas.drawImage(g, slideImage, slideOffset + slideLimit - slideImage.getWidth() - 10,
                        slideY + GameState.bandHeight - 1, 20);
                app.mainMenu.drawSpeech(g, slideOffset + textOffset, slideY + textY * 2, true);
            }
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        } else {
            app.mainMenu.drawSpeech(g, slideOffset + textOffset, slideY + textY, true);
        }
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }

    /**
     * Box of three fills: a full-size frame, an inner fill 2 pixels in and 6 narrower, and an
     * inner frame 3 pixels in and 9 narrower, so the right and bottom borders come out thicker
     * than the left and top.
     */
    private static void drawFrameBox(Graphics g, int x, int y, int width, int height) {
        Rect box = new Rect();
        box.x = x;
        box.y = y;
        box.width = width;
        box.height = height;
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        box.set(x, y, width, height);
        Rect.fill(g, box, 3671415);
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        box.set(x + 2, y + 2, width - 6, height - 6);
        Rect.fill(g, box, 11638737);
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        box.set(x + 3, y + 3, width - 9, height - 9);
        Rect.fill(g, box, 3671415);
    }

    /**
     * Continues the level once a dialog has been read to its end.
     */
    private void finishDialog() {
        // After a won fight (pendingAdvance) the state here is the fight state again. Ordinary
        // boards return to walk 4 at the saved position, and since the state is then 4, the
        // state-4 branch below also runs and moves past the snapshot's object; board mode 3, or
        // mode 2 in currentMode 1, ends the game as a win and clears mafiaLocked.
        if (pendingAdvance) {
            if (board.mode != 3 && (board.mode != 2 || GameState.currentMode != 1)) {
                releaseStateAssets();
                GameState.gameMode = 1;
                GameState.state = 4;
                loadStateAssets();
                setupBattleView();
                restoreSnapshot();
            } else {
                releaseStateAssets();
                GameState.playerWon = true;
                playEventSound();
                transitioning = true;
                GameState.state = 13;
                GameState.playerWon = true;
                GameState.mafiaLocked = false;
            }
            pendingAdvance = false;
        }
        if (GameState.state == 8) {
            if (board.mode != 3 && (board.mode != 2 || GameState.currentMode != 1)) {
                releaseStateAssets();
                saveSnapshot();
                board.variant = board.activeIndex;
                transitioning = true;
                GameState.state = 4;
                GameState.gameMode = 1;
                return;
            }
            board.activeIndex++;
            if (board.objects[board.activeIndex].lines[1].equals(board.objects[board.activeIndex - 1].lines[1])) {
                clearSprites();
                saveSnapshot();
                GameState.returnState = GameState.state;
                GameState.gameMode = 4;
                GameState.state = 28;
                loadStateAssets();
                setupBattleView();
                return;
            }
        } else if (GameState.state == 4) {
            board.activeIndex++;
            // All objects done: the stage points are banked, the variant advances and progress is
            // recorded. From variant 3 on, board mode 0 outside currentMode 1 goes to the next cut
            // scene and the rest go to the result screen; below that the next intro walk starts.
            if (board.activeIndex >= board.objectCount) {
                GameState.sessionScore += board.stagePoints;
                board.variant++;
                GameState.pLevels[GameState.currentMode]++;
                releaseStateAssets();
                if (board.variant >= 3 && board.mode == 0 && GameState.currentMode != 1) {
                    GameState.levelsCleared[GameState.currentMode]++;
                    GameState.pLevels[GameState.currentMode] = 0;
                    transitioning = true;
                    GameState.state = 27;
                    return;
                }
                if (board.variant >= 3) {
                    GameState.levelsCleared[GameState.currentMode]++;
                    GameState.pLevels[GameState.currentMode] = 0;
                    transitioning = true;
                    GameState.state = 13;
                    return;
                }
                GameState.gameMode = 0;
                transitioning = true;
                GameState.state = 8;
                return;
            }
            if (board.objects[board.activeIndex].lines[1].equals(board.objects[board.activeIndex - 1].lines[1])) {
                releaseMap();
                clearSprites();
                saveSnapshot();
                GameState.returnState = GameState.state;
                GameState.gameMode = 4;
                GameState.state = 28;
                loadStateAssets();
                setupBattleView();
                showFightTip = true;
            }
        }
    }

    /**
     * Drops the tile map and every entry of board.sprites; board.sprites itself must not be null.
     */
    private void releaseMap() {
        if (board.tileMap != null) {
            board.tileMap = null;
        }
        for (int i = 0; i < board.sprites.length; i++) {
            if (board.sprites[i] != null) {
                board.sprites[i] = null;
            }
        }
    }

    /**
     * Health bonus is 100 per remaining point, e.g. health 35 adds 3500 to both healthBonus and
     * the level score. On board mode 3, or mode 2 in currentMode 1, the next object's dialog is
     * shown. The dialog then opens as when talking in walk 4, with pendingAdvance set so that
     * closing it continues the level.
     */
    private void resolveEnemyDefeat() {
        healthBonus += players[0].health * 100;
        GameState.levelScores[GameState.currentMode] = GameState.levelScores[GameState.currentMode] + players[0].health * 100;
        if (board.mode == 3 || board.mode == 2 && GameState.currentMode == 1) {
            board.activeIndex++;
        }
        pendingAdvance = true;
        GameState.returnState = GameState.state;
        GameState.state = 7;
        board.enabled = true;
        board.stageIndex = 2;
        if (board.objects[board.activeIndex].characterId == -1) {
            board.objects[board.activeIndex].images[0] = null;
            board.objects[board.activeIndex].images[1] = null;
        } else if (board.objects[board.activeIndex].visible) {
            board.objects[board.activeIndex].images[0] = swatchImages[board.objects[board.activeIndex].imageSlot];
            board.objects[board.activeIndex].images[1] = swatchImages[imageCount - 1];
        } else {
            board.objects[board.activeIndex].images[0] = swatchImages[imageCount - 1];
            board.objects[board.activeIndex].images[1] = swatchImages[board.objects[board.activeIndex].imageSlot];
        }
        int lineWidth = GameConfig.dialogHeight / GameState.fontSize - 4;
        app.mainMenu.setText(board.objects[board.activeIndex].lines[board.stageIndex], lineWidth, true);
        GameCanvas.loader.setFont(GameCanvas.topTiles);
        startSlide(13, board.objects[board.activeIndex].images[board.stageIndex % 2], board.enabled, 0,
                -GameConfig.dialogHeight, GameState.screenWidth, GameConfig.dialogHeight, 20, 15);
    }

    /**
     * Drops the shared object sprite and each object's reference to it, so loadUnits can attach a
     * new one.
     */
    private void clearSprites() {
        if (board.sprite != null) {
            board.sprite = null;
        }
        if (board.objects != null) {
            for (int i = 0; i < board.objects.length; i++) {
                if (board.objects[i].animation != null) {
                    board.objects[i].animation = null;
                }
            }
        }
    }

    /**
     * Releases what loadStateAssets loaded for the current state, so it must run before the state
     * changes; state 13 releases the whole level.
     */
    private void releaseStateAssets() {
        switch (GameState.state) {
            case 4:
            case 8:
                board.release();
                return;
            case 6:
                unloadBackground();
                return;
            case 13:
                releaseLevel();
                break;
            case 22:
                unloadHudImages();
                return;
            case 27:
                unloadCutSceneImages();
                unloadCutSceneText();
                return;
            case 28:
                unloadEnemies();
                if (overlayImage != null) {
                    overlayImage = null;
                }
                if (board.hitSprite != null) {
                    board.hitSprite = null;
                }
                clearSprites();
                return;
            default:
                break;
        }
    }

    /**
     * Loads what the current state needs, so the state must be set first. Walk 4 loads its map
     * with 1 and the intro walk 8 with 0, also dropping the map image; the fight states reload
     * tiles, objects and units.
     */
    private void loadStateAssets() {
        loading = true;
        switch (GameState.state) {
            case 4:
                board.loadMap((byte) 1);
                loadLevelTexts();
                board.loadTiles();
                board.loadObjects();
                loadUnits();
                break;
            case 6:
                loadBackground();
                break;
            case 7:
                loadSwatchImages();
                break;
            case 8:
                board.loadMapObjects((byte) 0);
                loadLevelTexts();
                board.loadTiles();
                board.loadObjects();
                loadUnits();
                unloadBackground();
                break;
            case 9:
                board.loadTiles();
                board.loadObjects();
                loadUnits();
                break;
            case 22:
                loadHudImages();
                break;
            case 27:
                loadCutSceneText();
                loadCutSceneImages();
                break;
            case 28:
                board.loadTiles();
                board.loadObjects();
                loadUnits();
                break;
            default:
                break;
        }
        loading = false;
    }

    /**
     * Places the units for the current state. Walk states reset the board and the player into the
     * board bounds, then apply a start point chosen by currentMode, board mode and variant; fight
     * states line the player and enemy up facing each other.
     */
    private void setupBattleView() {
        switch (GameState.state) {
            case 4:
            case 8:
                board.reset();
                players[0].init(GameState.gameMode);
                copyRect(players[0].area, board.bounds);
                if (GameState.currentMode == 0) {
                    switch (board.mode) {
                        case 0:
                            if (GameState.state == 8) {
                                players[0].area.x = 175;
                                players[0].area.width = 1025;
                                players[0].hitBox.x = 360;
                                players[0].hitBox.y = 140;
                                players[0].facingLeft = false;
                                break;
                            }
                            if (GameState.state == 4) {
                                switch (board.variant) {
                                    case 0:
                                    case 1:
                                    case 2:
                                        players[0].hitBox.y = 155;
                                        players[0].area.height = 65 + players[0].height;
                                        players[0].area.y = 255 - players[0].height;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case 1:
                            if (GameState.state == 8) {
                                players[0].hitBox.y = 180;
                                break;
                            }
                            if (GameState.state == 4) {
                                switch (board.variant) {
                                    case 0:
                                        players[0].hitBox.x = 170;
                                        players[0].hitBox.y = 180;
                                        players[0].area.height = 50 + players[0].height;
                                        players[0].area.y = 270 - players[0].height;
                                        break;
                                    case 1:
                                        players[0].hitBox.x = 170;
                                        players[0].hitBox.y = 180;
                                        players[0].area.height = 50 + players[0].height;
                                        players[0].area.y = 270 - players[0].height;
                                        break;
                                    case 2:
                                        players[0].hitBox.x = 280;
                                        players[0].hitBox.y = 145;
                                        players[0].facingLeft = false;
                                        players[0].area.x = 90;
                                        players[0].area.width = 1050;
                                        players[0].area.height = players[0].height;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case 2:
                            if (GameState.state == 8) {
                                players[0].hitBox.y = 180;
                                break;
                            }
                            if (GameState.state == 4) {
                                switch (board.variant) {
                                    case 0:
                                        players[0].area.height = 55 + players[0].height;
                                        players[0].area.y = 265 - players[0].height;
                                        break;
                                    case 1:
                                        players[0].area.height = 55 + players[0].height;
                                        players[0].area.y = 265 - players[0].height;
                                        break;
                                    case 2:
                                        players[0].hitBox.x = 280;
                                        players[0].hitBox.y = 145;
                                        players[0].facingLeft = false;
                                        players[0].area.x = 90;
                                        players[0].area.width = 1050;
                                        players[0].area.height = players[0].height;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case 3:
                            if (GameState.state == 8) {
                                players[0].hitBox.y = 180;
                                break;
                            }
                            if (GameState.state == 4) {
                                switch (board.variant) {
                                    case 0:
                                        players[0].hitBox.x = 130;
                                        players[0].hitBox.y = 180;
                                        players[0].area.x = 120;
                                        players[0].area.width = 1000;
                                        players[0].area.height = 55 + players[0].height;
                                        players[0].area.y = 265 - players[0].height;
                                        break;
                                    case 1:
                                        players[0].hitBox.x = 130;
                                        players[0].hitBox.y = 180;
                                        players[0].area.x = 120;
                                        players[0].area.width -= players[0].area.x;
                                        players[0].area.height = 55 + players[0].height;
                                        players[0].area.y = 265 - players[0].height;
                                        break;
                                    case 2:
                                        players[0].hitBox.x = 280;
                                        players[0].hitBox.y = 145;
                                        players[0].facingLeft = false;
                                        players[0].area.x = 90;
                                        players[0].area.width = 1050;
                                        players[0].area.height = players[0].height;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case 4:
                            if (GameState.state == 8) {
                                players[0].hitBox.y = 185;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (GameState.currentMode == 1) {
                    switch (board.mode) {
                        case 0:
                            if (GameState.state == 8) {
                                players[0].hitBox.y = 180;
                                break;
                            }
                            if (GameState.state == 4) {
                                switch (board.variant) {
                                    case 0:
                                        players[0].area.height = 55 + players[0].height;
                                        players[0].area.y = 265 - players[0].height;
                                        break;
                                    case 1:
                                        players[0].hitBox.x = 100;
                                        players[0].hitBox.y = 145;
                                        players[0].facingLeft = false;
                                        players[0].area.x = 90;
                                        players[0].area.width = 1050;
                                        players[0].area.height = players[0].height;
                                        break;
                                    case 2:
                                        players[0].hitBox.x = 130;
                                        players[0].hitBox.y = 180;
                                        players[0].area.height = 55 + players[0].height;
                                        players[0].area.y = 265 - players[0].height;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case 1:
                            if (GameState.state == 8) {
                                players[0].hitBox.y = 180;
                                break;
                            }
                            if (GameState.state == 4) {
                                switch (board.variant) {
                                    case 0:
                                        players[0].hitBox.x = 130;
                                        players[0].hitBox.y = 180;
                                        players[0].area.height = 55 + players[0].height;
                                        players[0].area.y = 265 - players[0].height;
                                        break;
                                    case 1:
                                        players[0].hitBox.x = 130;
                                        players[0].hitBox.y = 180;
                                        players[0].area.height = 55 + players[0].height;
                                        players[0].area.y = 265 - players[0].height;
                                        break;
                                    case 2:
                                        players[0].hitBox.x = 280;
                                        players[0].hitBox.y = 145;
                                        players[0].facingLeft = false;
                                        players[0].area.x = 90;
                                        players[0].area.width = 1050;
                                        players[0].area.height = players[0].height;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case 2:
                            if (GameState.state == 8) {
                                players[0].hitBox.y = 185;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // The camera centers on the start point but not below 0; e.g. hitBox.x 360 on a
                // 240-pixel screen gives offsetX 240.
                board.offsetX = players[0].hitBox.x - (GameState.screenWidth >> 1);
                if (board.offsetX < 0) {
                    board.offsetX = 0;
                }
                // The start point is shifted for the real screen height. An area exactly as tall
                // as the player is first pinned to the player's y.
                players[0].hitBox.y += GameConfig.verticalOffset;
                if (players[0].area.height == players[0].height) {
                    players[0].area.y = players[0].hitBox.y;
                }
                players[0].area.y += GameConfig.verticalOffset;
                players[0].area.height -= GameConfig.verticalOffset;
                blinkCounter = 0;
                return;
            case 9:
            case 28:
                board.reset();
                // Fight setup keeps the facing in prevFacing, restores in fight 28 the snapshot of
                // the walk it came from, and turns each enemy opposite to the player.
                players[0].prevFacing = players[0].facingLeft;
                players[0].init(GameState.gameMode);
                copyRect(players[0].area, board.bounds);
                restoreSnapshot();
                for (int i = 0; i < GameConfig.enemyCount; i++) {
                    enemies[i].facingLeft = !players[0].facingLeft;
                    enemies[i].prevFacing = enemies[i].facingLeft;
                    enemies[i].reset();
                    copyRect(enemies[i].area, board.bounds);
                }
                // Fight 28 moves bounds and positions into board coordinates by the camera
                // offsets; the enemy's y makes its bottom meet the player's: player y + player
                // height - enemy height.
                if (GameState.state == 28) {
                    board.bounds.x = board.bounds.x + board.offsetX;
                    board.bounds.y = board.bounds.y + board.offsetY;
                    players[0].hitBox.x = players[0].hitBox.x + board.offsetX;
                    players[0].hitBox.y = players[0].hitBox.y + players[0].animation.animations[0].sequences[0].height
                            - players[0].hitBox.height + board.offsetY;
                    enemies[0].hitBox.x = enemies[0].hitBox.x + board.offsetX;
                    enemies[0].hitBox.y = players[0].hitBox.y + players[0].height - enemies[0].height;
                    copyRect(players[0].area, board.bounds);
                    copyRect(enemies[0].area, board.bounds);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the level string table and gives each board object its lines split on '#'. Each board
     * mode owns a 19-row block, 95 rows further on for currentMode 1: intro rows for state 8 start
     * at the block, stage rows for state 4 start 4 rows in, 5 rows per variant. E.g. mode 1,
     * variant 2 in currentMode 1 reads from rows 114 and 128.
     */
    private void loadLevelTexts() {
        levelTexts = new String[levelTextCount];
        GameState.loadStrings(3075, levelTexts);
        int introIndex;
        int stageIndex = (introIndex = 19 * board.mode) + 4 + board.variant * 5;
        if (GameState.currentMode == 1) {
            introIndex += 95;
            stageIndex += 95;
        }
        switch (GameState.state) {
            case 4:
                for (int i = 0; i < board.objectCount; i++) {
                    String[] lines = new String[0];
                    if (GameState.state == 4) {
                        lines = GameState.split(levelTexts[stageIndex + i], '#');
                    }
                    board.objects[i].setLines(lines, lines.length);
                }
                break;
            case 8:
                for (int i = 0; i < board.objectCount; i++) {
                    String[] lines = new String[0];
                    if (GameState.state == 8) {
                        lines = GameState.split(levelTexts[introIndex + i], '#');
                    }
                    board.objects[i].setLines(lines, lines.length);
                }
                return;
            default:
                break;
        }
    }

    /**
     * Loads the next row of the current cut-scene block into a new CutScene. The block starts at
     * mode * 8 for currentMode 0 and at 40 + mode * 8 for currentMode 1, plus 4 for a nonzero
     * variant; e.g. currentMode 1, mode 2, variant 1 starts at 60. Entry 0 of the row (split on
     * '#') is the title, and each later entry splits on '$' into three fields for addLine.
     */
    private void loadCutSceneText() {
        cutSceneTexts = new String[cutSceneTextCount];
        GameState.loadStrings(3074, cutSceneTexts);
        Object entryText = null;
        Object entryFields = null;
        cutScene = new CutScene();
        int base = 0;
        switch (GameState.currentMode) {
            case 0:
                if (board.variant == 0) {
                    base = board.mode * (rowStride << 1);
                    break;
                }
                base = board.mode * (rowStride << 1) + rowStride;
                break;
            case 1:
                if (board.variant == 0) {
                    base = levelTextOffset + board.mode * (rowStride << 1);
                    break;
                }
                base = levelTextOffset + board.mode * (rowStride << 1) + rowStride;
                break;
            default:
                break;
        }
        if (!cutSceneTexts[base + textIndex].equals("")) {
            String[] entries = GameState.split(cutSceneTexts[base + textIndex], '#');
            for (int i = 0; i < entries.length; i++) {
                if (i == 0) {
                    cutScene.title = entries[i];
                } else {
                    String[] fields;
                    if ((fields = GameState.split(entries[i], '$')) != null) {
                        cutScene.addLine(fields[0], fields[1], fields[2], i, entries.length);
                    }
                }
            }
            textIndex++;
            hasMoreCutScene = true;
            cutScene.active = true;
            return;
        }
        // Empty row: the block is over, and the next call starts again at the block's first row.
        textIndex = 0;
        hasMoreCutScene = false;
    }

    /**
     * Reach zone: the enemy's hit box widened to the enemy's width plus 20, moved 20 to the left
     * when it faces left. A player inside sets playerInReach, and shielded too while the player is
     * in action 5, 6 or 7.
     */
    private void updateEnemyProximity() {
        for (int i = 0; i < GameConfig.enemyCount; i++) {
            Rect reach;
            copyRect(reach = new Rect(), enemies[i].hitBox);
            if (enemies[i].facingLeft) {
                reach.x -= 20;
            }
            reach.width = enemies[i].width + 20;
            if (GameState.intersects(reach, players[0].hitBox)) {
                enemies[i].playerInReach = true;
                if (players[0].action != 7 && players[0].action != 5 && players[0].action != 6) {
                    enemies[i].shielded = false;
                } else {
                    enemies[i].shielded = true;
                }
            } else {
                enemies[i].playerInReach = false;
                enemies[i].shielded = false;
            }
        }
    }

    /**
     * Draws a blinking frame around the given area.
     */
    private void drawHighlight(Graphics g, Rect rect) {
        // Draws on the first call and then on every tenth call, since the counter returns to 0
        // after each draw and must count up to 10 again.
        if (highlightRect == null) {
            highlightRect = new Rect();
        }
        highlightRect.x = rect.x - 2;
        highlightRect.y = rect.y - 2;
        highlightRect.width = rect.width + 4;
        highlightRect.height = rect.height + 4;
        if (blinkCounter % 10 == 0) {
            g.setColor(16760509);
            BaseCanvas.strokeBox(g, highlightRect.x - board.offsetX, highlightRect.y - board.offsetY, highlightRect.width,
                    highlightRect.height);
            blinkCounter = 0;
        }
        blinkCounter++;
    }

    /**
     * Scrolls the view to follow the player while walking (action 14) or climbing (actions 15, 16).
     */
    private void scrollCamera() {
        // target is the player's position in the view. Facing left in action 14, or in action 16,
        // it is measured from the player's far edge plus margin (half the view less the player's
        // size); otherwise from the near edge. Limits come from the board bounds, e.g. bounds 1200
        // wide from 0 on a 240 view allow 0 to 960.
        int target = 0;
        int margin = 0;
        int delta = 0;
        short viewSize = 0;
        int maxScroll = 0;
        int minScroll = 0;
        int scroll = 0;
        boolean moved = false;
        if (players[0].action == 14) {
            scroll = board.offsetX;
            viewSize = GameState.screenWidth;
            margin = (viewSize >> 1) - players[0].width;
            if (players[0].facingLeft) {
                target = players[0].hitBox.x + players[0].hitBox.width - scroll + margin;
            } else {
                target = players[0].hitBox.x - board.offsetX;
            }
            maxScroll = board.bounds.x + (board.bounds.width - viewSize);
            minScroll = board.bounds.x;
        } else if (players[0].action == 16 || players[0].action == 15) {
            scroll = board.offsetY;
            viewSize = GameState.screenHeight;
            margin = (viewSize >> 1) - players[0].height;
            if (players[0].action == 16) {
                target = players[0].hitBox.y + players[0].hitBox.height - scroll + margin;
            } else {
                target = players[0].hitBox.y - board.offsetY;
            }
            maxScroll = board.bounds.y + (board.bounds.height - viewSize);
            minScroll = board.bounds.y;
        }
        // Beyond the view size the speed is reset to 1 when small and the view moves forward;
        // short of it the speed rises by 1 per frame up to 10, or falls, and the view moves back.
        // Reaching a limit clamps the scroll and zeroes the speed; with no move the speed decays
        // toward 0.
        if (players[0].facingLeft && players[0].action == 14 || players[0].action == 16) {
            if (target > viewSize) {
                if (board.scrollSpeed < target - margin && board.scrollSpeed < viewSize >> 2) {
                    board.scrollSpeed = 1;
                }
                moved = true;
                if ((scroll += board.scrollSpeed) > maxScroll) {
                    scroll = maxScroll;
                    board.scrollSpeed = 0;
                }
            } else if (target < viewSize) {
                if (board.scrollSpeed < viewSize - target) {
                    if (board.scrollSpeed < 10) {
                        board.scrollSpeed++;
                    }
                } else {
                    board.scrollSpeed--;
                }
                moved = true;
                if ((scroll -= board.scrollSpeed) < minScroll) {
                    board.scrollSpeed = 0;
                    scroll = minScroll;
                }
            } else if (board.scrollSpeed > 0) {
                board.scrollSpeed--;
            } else if (board.scrollSpeed < 0) {
                board.scrollSpeed = 0;
            }
        } else if (!players[0].facingLeft && players[0].action == 14 || players[0].action == 15) {
            if (target < margin) {
                if (board.scrollSpeed < viewSize - target && board.scrollSpeed < viewSize >> 2) {
                    board.scrollSpeed = 1;
                }
                moved = true;
                if ((scroll -= board.scrollSpeed) < minScroll) {
                    board.scrollSpeed = 0;
                    scroll = minScroll;
                }
            } else if (target - margin > 0) {
                if (board.scrollSpeed < target - margin) {
                    if (board.scrollSpeed < 10) {
                        board.scrollSpeed++;
                    }
                } else {
                    board.scrollSpeed--;
                }
                moved = true;
                if ((scroll += board.scrollSpeed) > maxScroll) {
                    scroll = maxScroll;
                    board.scrollSpeed = 0;
                }
            } else if (board.scrollSpeed > 0) {
                board.scrollSpeed--;
            } else if (board.scrollSpeed < 0) {
                board.scrollSpeed = 0;
            }
        }
        // Only the axis of the current action changes.
        if (moved) {
            if (players[0].action == 14) {
                board.scrollTo(scroll, board.offsetY);
                return;
            }
            board.scrollTo(board.offsetX, scroll);
        }
    }

    /**
     * Resolves contact between the player and each enemy after that enemy's AI step; holding is
     * set while the player is in action 11 or 5. On overlap the long condition chooses between a
     * clash resolved by the player's action and an enemy hit attempt.
     */
    private void checkEnemyContacts() {
        for (int i = 0; i < GameConfig.enemyCount; i++) {
            if (players[0].action != 11 && players[0].action != 5) {
                enemies[i].holding = false;
            } else {
                enemies[i].holding = true;
            }
            enemies[i].updateAi();
            enemies[i].updateBounds();
            if (GameState.intersects(players[0].hitBox, enemies[i].hitBox)) {
                if (enemies[i].hitTimer <= 30 && (enemies[i].action != 12 || players[0].action == 12)
                        || enemies[i].action != 10 && enemies[i].action != 12 && enemies[i].action != 9
                                && enemies[i].action != 11
                        || players[0].action == 3 || players[0].action == 4) {
                    // Player in 3..8 against an enemy in 3..8: a random outcome, where 0 pushes
                    // the player back to 5 pixels from the enemy, 1 sets enemy action 6 and 2
                    // pushes the enemy back. Outcome 1 becomes 0 while the enemy is in 3 or 4, and
                    // a push happens only while the pushed unit is inside its area.
                    switch (players[0].action) {
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            switch (enemies[i].action) {
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                    {
                                        int spare = 0;
                                        int outcome;
                                        if (players[0].action == 5) {
                                            outcome = GameState.random(0, 1);
                                        } else {
                                            outcome = GameState.random(0, 2);
                                        }
                                        if (outcome == 1 && (enemies[i].action == 3 || enemies[i].action == 4)) {
                                            outcome = 0;
                                        }
                                        switch (outcome) {
                                            case 0:
                                                if (!players[0].facingLeft && players[0].hitBox.x > players[0].area.x) {
                                                    players[0].hitBox.x = enemies[i].hitBox.x - enemies[i].width - 5;
                                                    continue;
                                                }
                                                if (players[0].facingLeft && players[0].hitBox.x + players[0].hitBox.width
                                                        < players[0].area.x + players[0].area.width) {
                                                    players[0].hitBox.x = enemies[i].hitBox.x + enemies[i].width + 5;
                                                }
                                                continue;
                                            case 1:
                                                enemies[i].setAction((byte) 6, enemies[i].facingLeft);
                                                continue;
                                            case 2:
                                                if (!enemies[i].facingLeft && enemies[i].hitBox.x > enemies[0].area.x) {
                                                    enemies[i].hitBox.x = players[0].hitBox.x - players[0].width - 5;
                                                    continue;
                                                }
                                                if (enemies[i].facingLeft && enemies[i].hitBox.x + enemies[i].hitBox.width
                                                        < enemies[0].area.x + enemies[i].area.width) {
                                                    enemies[i].hitBox.x = players[0].hitBox.x + players[0].width + 5;
                                                }
                                                continue;
                                            default:
                                                continue;
                                        }
                                    }
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                    {
                                        // An enemy in 9..12 against a player in 3..8 tries to hit,
                                        // and a player in action 5 is also pushed back.
                                        tryEnemyHit(i);
                                        if (players[0].action == 5) {
                                            if (!players[0].facingLeft && players[0].hitBox.x > players[0].area.x) {
                                                players[0].hitBox.x = enemies[i].hitBox.x - enemies[i].width - 5;
                                                continue;
                                            }
                                            if (players[0].facingLeft && players[0].hitBox.x + players[0].hitBox.width
                                                    < players[0].area.x + players[0].area.width) {
                                                players[0].hitBox.x = enemies[i].hitBox.x + enemies[i].width + 5;
                                            }
                                        }
                                        continue;
                                    }
                                default:
                                    continue;
                            }
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            {
                                // A player in 9..12 tries to hit the enemy.
                                tryPlayerHit(i);
                                break;
                            }
                        default:
                            break;
                    }
                } else {
                    // Other overlaps: the enemy tries to hit, and a player in action 5 is pushed
                    // back.
                    tryEnemyHit(i);
                    if (players[0].action == 5) {
                        if (!players[0].facingLeft && players[0].hitBox.x > players[0].area.x) {
                            players[0].hitBox.x = enemies[i].hitBox.x - enemies[i].width - 5;
                        } else if (players[0].facingLeft && players[0].hitBox.x + players[0].hitBox.width
                                < players[0].area.x + players[0].area.width) {
                            players[0].hitBox.x = enemies[i].hitBox.x + enemies[i].width + 5;
                        }
                    }
                }
            }
        }
    }

    /**
     * Tests the player's attack part against the enemy and applies damage. No hit can land while a
     * hit effect waits to be drawn or while the enemy is in, or has just left, action 3 or 4.
     * Returns true whenever the rectangles meet, even for an action that deals no damage.
     */
    private boolean tryPlayerHit(int enemyIndex) {
        boolean hit = false;
        if (!showHitEffect && enemies[enemyIndex].action != 3 && enemies[enemyIndex].action != 4
                && enemies[enemyIndex].prevAction != 3 && enemies[enemyIndex].prevAction != 4) {
            // Body part used: GameConfig.hitFrames[8], or [0] in fight 28 of currentMode 1.
            int frameSet = 8;
            if (GameState.state == 28 && GameState.currentMode == 1) {
                frameSet = 0;
            }
            Rect attack;
            copyRect(attack = new Rect(), players[0].animation.getPartPosition(players[0].facingLeft, players[0].action,
                    players[0].frameIndex, GameConfig.hitFrames[frameSet], players[0].hitBox.x, players[0].hitBox.y));
            Rect target;
            copyRect(target = new Rect(), enemies[enemyIndex].hitBox);
            // The target is the enemy's hit box less a third of its width on one side; e.g. width
            // 30 gives width 20, shifted 10 to the right when it faces left.
            target.width -= enemies[enemyIndex].hitBox.width / 3;
            if (enemies[enemyIndex].facingLeft) {
                target.x += enemies[enemyIndex].hitBox.width / 3;
            }
            if (GameState.intersects(attack, target)) {
                // Damage by action: 9 and 10 take 4, 11 takes 8 and 12 takes 12; an enemy in
                // action 8 takes 2, 4 and 4 instead and gets no hit reaction.
                switch (players[0].action) {
                    case 9:
                    case 10:
                        hit = true;
                        if (enemies[enemyIndex].action == 8) {
                            enemies[enemyIndex].health -= 2;
                            break;
                        }
                        enemies[enemyIndex].health -= 4;
                        break;
                    case 11:
                        hit = true;
                        if (enemies[enemyIndex].action == 8) {
                            enemies[enemyIndex].health -= 4;
                            break;
                        }
                        enemies[enemyIndex].health -= 8;
                        break;
                    case 12:
                        hit = true;
                        if (enemies[enemyIndex].action == 8) {
                            enemies[enemyIndex].health -= 4;
                            break;
                        }
                        enemies[enemyIndex].health -= 12;
                        break;
                    default:
                        break;
                }
                if (hit) {
                    // Action 10 knocks the enemy into action 4 and other attacks into 3; a sound
                    // plays only when the reaction starts.
                    if (enemies[enemyIndex].action != 8) {
                        if (players[0].action == 10) {
                            if (enemies[enemyIndex].action != 4) {
                                enemies[enemyIndex].setAction((byte) 4, enemies[enemyIndex].facingLeft);
                                playEventSound();
                            }
                        } else if (enemies[enemyIndex].action != 3) {
                            enemies[enemyIndex].setAction((byte) 3, enemies[enemyIndex].facingLeft);
                            playEventSound();
                        }
                    }
                    showHitEffect = true;
                    // updateBattle advances hitFrame right after the contact checks, so this
                    // effect is first drawn at frame 1.
                    hitX = attack.x;
                    hitY = attack.y;
                    hitFrame = 0;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Mirror of tryPlayerHit for an enemy attack, with the same damage table and reactions applied
     * to the player. The body part comes from GameConfig.hitFrames indexed by the opponent: the
     * chosen cursor in fight 9, the active object's characterId in fight 28, and 0 otherwise.
     */
    private boolean tryEnemyHit(int enemyIndex) {
        boolean hit = false;
        int frameSet = 0;
        if (GameState.state == 9) {
            frameSet = enemies[0].characterId;
        } else if (GameState.state == 28) {
            frameSet = board.objects[board.activeIndex].characterId;
        }
        if (!showHitEffect && players[0].action != 3 && players[0].action != 4 && players[0].prevAction != 3
                && players[0].prevAction != 4) {
            Rect attack;
            copyRect(attack = new Rect(), enemies[enemyIndex].animation.getPartPosition(enemies[enemyIndex].facingLeft,
                    enemies[enemyIndex].action, enemies[enemyIndex].frameIndex, GameConfig.hitFrames[frameSet],
                    enemies[enemyIndex].hitBox.x, enemies[enemyIndex].hitBox.y));
            Rect target;
            copyRect(target = new Rect(), players[0].hitBox);
            target.width -= players[0].hitBox.width / 3;
            if (players[0].facingLeft) {
                target.x += players[0].hitBox.width / 3;
            }
            if (GameState.intersects(attack, target)) {
                switch (enemies[enemyIndex].action) {
                    case 9:
                    case 10:
                        hit = true;
                        if (players[0].action == 8) {
                            players[0].health -= 2;
                            break;
                        }
                        players[0].health -= 4;
                        break;
                    case 11:
                        hit = true;
                        if (players[0].action == 8) {
                            players[0].health -= 4;
                            break;
                        }
                        players[0].health -= 8;
                        break;
                    case 12:
                        hit = true;
                        if (players[0].action == 8) {
                            players[0].health -= 4;
                            break;
                        }
                        players[0].health -= 12;
                        break;
                    default:
                        break;
                }
                if (hit) {
                    if (players[0].action != 8) {
                        if (enemies[enemyIndex].action == 10) {
                            if (players[0].action != 4) {
                                players[0].setAction((byte) 4, players[0].facingLeft);
                                playEventSound();
                            }
                        } else if (players[0].action != 3) {
                            players[0].setAction((byte) 3, players[0].facingLeft);
                            playEventSound();
                        }
                    }
                    showHitEffect = true;
                    hitX = attack.x;
                    hitY = attack.y;
                    // Starts at -1 because updateBattle increments it in the same update, so this
                    // effect is drawn from frame 0.
                    hitFrame = -1;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Sounds play only while GameCanvas.soundOn: in fights 6 after a loss, 5 after a win and 3
     * otherwise; the end screens 23 and 25 play 5 and 6.
     */
    private void playEventSound() {
        switch (GameState.state) {
            case 9:
            case 28:
                if (GameCanvas.soundOn) {
                    if (GameState.playerLost) {
                        app.playSound((byte) 6);
                        return;
                    }
                    if (GameState.playerWon) {
                        app.playSound((byte) 5);
                        return;
                    }
                    app.playSound((byte) 3);
                }
                break;
            case 23:
                if (GameCanvas.soundOn) {
                    app.playSound((byte) 5);
                    return;
                }
                break;
            case 25:
                if (GameCanvas.soundOn) {
                    app.playSound((byte) 6);
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the four fields; both rectangles must exist.
     */
    private static void copyRect(Rect target, Rect source) {
        target.x = source.x;
        target.y = source.y;
        target.width = source.width;
        target.height = source.height;
    }

    /**
     * Draws the fight HUD from one overlay image loaded on first use: the left panel is the
     * image's top-left 94 by 54, the right panel the 94 by 54 below it, drawn at the right edge
     * with the image raised by 54. Portraits are 18 by 20 windows placed by GameConfig.faceX and
     * faceY.
     */
    private void drawHud(Graphics g) {
        if (overlayImage == null) {
            overlayImage = ImageLoader.loadImage(32768);
        }
        g.setClip(0, 0, 94, 54);
        BaseCanvas.drawImage(g, overlayImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        g.setClip(23, 6, 18, 20);
        // Player portrait index 8 in currentMode 0, else 0; the opponent's index is the cursor in
        // fight 9 and the active object's characterId otherwise.
        if (GameState.currentMode == 0) {
            BaseCanvas.drawImage(g, overlayImage, 23 - GameConfig.faceX[8], 6 - GameConfig.faceY[8], Graphics.TOP | Graphics.LEFT);
        } else {
            BaseCanvas.drawImage(g, overlayImage, 23 - GameConfig.faceX[0], 6 - GameConfig.faceY[0], Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        GameConfig.rightPanelX = GameState.screenWidth - 94;
        g.setClip(GameConfig.rightPanelX, 0, 94, 54);
        BaseCanvas.drawImage(g, overlayImage, GameConfig.rightPanelX, -54, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        g.setClip(198, 6, 18, 20);
        if (GameState.state == 9) {
            BaseCanvas.drawImage(g, overlayImage, 198 - GameConfig.faceX[cursor], 6 - GameConfig.faceY[cursor], Graphics.TOP | Graphics.LEFT);
        } else {
            BaseCanvas.drawImage(g, overlayImage, 198 - GameConfig.faceX[board.objects[board.activeIndex].characterId],
                    6 - GameConfig.faceY[board.objects[board.activeIndex].characterId], Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        Rect bar = new Rect();
        // Bars scale a 0..100 value to their full width, e.g. health 50 with GameConfig.jumpX 80
        // gives 40 pixels; bar.x only carries the width until set places the bar.
        bar.x = players[0].health * GameConfig.jumpX / 100;
        bar.set(GameConfig.speedX, GameConfig.speedY + 2, bar.x, GameConfig.jumpY - 4);
        Rect.fill(g, bar, 16760509);
        bar.x = players[0].stamina * GameConfig.crouchW / 100;
        bar.set(GameConfig.crouchX, GameConfig.crouchY + 2, bar.x, GameConfig.crouchH - 4);
        Rect.fill(g, bar, 16760509);
        bar.x = enemies[0].health * GameConfig.guardW / 100;
        bar.set(GameConfig.guardX, GameConfig.guardY + 2, bar.x, GameConfig.guardH - 4);
        Rect.fill(g, bar, 3394610);
        bar.x = enemies[0].stamina * GameConfig.blockW / 100;
        bar.set(GameConfig.blockX, GameConfig.blockY + 2, bar.x, GameConfig.blockH - 4);
        Rect.fill(g, bar, 3394610);
    }

    /**
     * Draws the cut-scene title, the sliding text box and, above it, the current speaker's name
     * box with the speaker's image: at the left edge while cutScene.active, at the right edge
     * otherwise, so successive lines alternate sides.
     */
    private void drawCutScene(Graphics g) {
        GameCanvas.loader.drawText(g, cutScene.title, GameState.screenWidth >> 1, 20, 65);
        drawSlide(g);
        GameCanvas.loader.setFont(GameCanvas.topTiles);
        if (cutScene.active) {
            cutSceneX = 0;
            drawFrameBox(g, cutSceneX, slideY - cutSceneOffsetY, cutSceneWidth, cutSceneHeight);
            GameCanvas.loader.drawText(g, cutScene.speakers[cutSceneIndex], cutSceneX + 50, slideY - cutSceneOffsetY + 20, 65);
            BaseCanvas.drawImage(g, cutSceneImages[cutScene.imageSlots[cutSceneIndex]], cutSceneX,
                    slideY - cutSceneOffsetY - cutSceneImages[cutScene.imageSlots[cutSceneIndex]].getHeight(), 20);
            state.drawSoftKeys(46, -1, g, true);
            return;
        }
        cutSceneX = GameState.screenWidth - cutSceneWidth;
        drawFrameBox(g, cutSceneX, slideY - cutSceneOffsetY, cutSceneWidth, cutSceneHeight);
        GameCanvas.loader.drawText(g, cutScene.speakers[cutSceneIndex], cutSceneX + 50, slideY - cutSceneOffsetY + 20, 65);
        BaseCanvas.drawImage(g, cutSceneImages[cutScene.imageSlots[cutSceneIndex]],
                GameState.screenWidth - cutSceneImages[cutScene.imageSlots[cutSceneIndex]].getWidth(),
                slideY - cutSceneOffsetY - cutSceneImages[cutScene.imageSlots[cutSceneIndex]].getHeight(), 20);
        state.drawSoftKeys(46, -1, g, true);
    }

    /**
     * Walk 4 and fight 28 save into playerSnapshot with the active object; the intro walk 8 saves
     * into enemySnapshot without it; other states save nothing.
     */
    private void saveSnapshot() {
        if (GameState.state != 4 && GameState.state != 28) {
            if (GameState.state == 8) {
                enemySnapshot.x = players[0].hitBox.x;
                enemySnapshot.y = players[0].hitBox.y;
                enemySnapshot.action = players[0].action;
                enemySnapshot.facingLeft = players[0].facingLeft;
                enemySnapshot.offsetX = board.offsetX;
                enemySnapshot.offsetY = board.offsetY;
            }
            return;
        }
        playerSnapshot.activeIndex = board.activeIndex;
        playerSnapshot.x = players[0].hitBox.x;
        playerSnapshot.y = players[0].hitBox.y;
        playerSnapshot.action = players[0].action;
        playerSnapshot.facingLeft = players[0].facingLeft;
        playerSnapshot.offsetX = board.offsetX;
        playerSnapshot.offsetY = board.offsetY;
    }

    /**
     * Restores the snapshot matching the state, or in fight 28 the one of the walk it came from,
     * camera offsets included; fight 9 restores nothing.
     */
    private void restoreSnapshot() {
        if (GameState.state == 4) {
            board.activeIndex = playerSnapshot.activeIndex;
            players[0].hitBox.x = playerSnapshot.x;
            players[0].hitBox.y = playerSnapshot.y;
            players[0].action = playerSnapshot.action;
            players[0].facingLeft = playerSnapshot.facingLeft;
            board.offsetX = playerSnapshot.offsetX;
            board.offsetY = playerSnapshot.offsetY;
            return;
        }
        if (GameState.state == 8) {
            players[0].hitBox.x = enemySnapshot.x;
            players[0].hitBox.y = enemySnapshot.y;
            players[0].action = enemySnapshot.action;
            players[0].facingLeft = enemySnapshot.facingLeft;
            board.offsetX = enemySnapshot.offsetX;
            board.offsetY = enemySnapshot.offsetY;
            return;
        }
        if (GameState.state == 28 && GameState.returnState == 4) {
            board.activeIndex = playerSnapshot.activeIndex;
            players[0].hitBox.x = playerSnapshot.x;
            players[0].hitBox.y = playerSnapshot.y;
            players[0].action = playerSnapshot.action;
            players[0].facingLeft = playerSnapshot.facingLeft;
            board.offsetX = playerSnapshot.offsetX;
            board.offsetY = playerSnapshot.offsetY;
            return;
        }
        if (GameState.state == 28 && GameState.returnState == 8) {
            players[0].hitBox.x = enemySnapshot.x;
            players[0].hitBox.y = enemySnapshot.y;
            players[0].action = enemySnapshot.action;
            players[0].facingLeft = enemySnapshot.facingLeft;
            board.offsetX = enemySnapshot.offsetX;
            board.offsetY = enemySnapshot.offsetY;
        }
    }
}
