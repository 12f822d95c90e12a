/*
 * Drives the game on the canvas. paintFrame first runs a staged loader, calling initResources once
 * per frame while GameState.loadStep climbs to 25 and drawing a progress bar; afterwards it paints
 * the active scene through the SceneManager and pads each frame toward 100 ms. updateOrientation
 * accepts only a width of 240 and otherwise shows a rotate prompt; at 240 it forwards key presses
 * and releases to the scene manager, swapping left and right when controls are mirrored.
 * handleCommand stops sound and resets or refreshes the scene on interrupt and resume. Most flags
 * are static and shared with GameState.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import main.DmdMIDlet;

public final class GameCanvas extends BaseCanvas
{
  public static GameCanvas instance;
  public static Image splash;
  /**
   * The constructor sets this to 1, and initResources loads the splash and clears the image cache
   * only while it is 1.
   */
  public static byte phase;
  /**
   * While true, paintFrame draws the loading text instead of the scene; the next input pass clears
   * it and refreshes the scene.
   */
  public static boolean showLoading;
  /**
   * Tracks whether the last check saw a width other than 240, so interrupt and resume are sent
   * only on transitions.
   */
  public static boolean rotated;
  public static int sleepMs;
  private boolean scenesReady;
  public static boolean soundOn;
  public static boolean ready;
  private boolean pendingLoad;
  private boolean sceneDone;
  /**
   * True until the staged loader reaches step 25; while set, input is ignored and paintFrame keeps
   * loading.
   */
  public boolean firstFrame;
  
  public static BitmapFont loader;
  public static Glyph[] topTiles;
  public static Glyph[] bottomTiles;
  public static TextTable texts;
  public static TextLayout textLayout;
  public GameState game;
  public SceneManager sm;
  public GameSettings settings;
  private SoundPlayer menu;
  public ScrollText mainMenu;
  
  public int frameMs;
  /**
   * beatCount, barWidth, beatTotal, barX, frameStart and lastDrawTime are the animation state of
   * paintLoading.
   */
  public int beatCount = 0;
  public int barWidth;
  public int beatTotal;
  public int barX;
  public long frameStart;
  public long lastDrawTime;
  
  /**
   * Forwards each pressed key code to the scene manager, but none while the initial load or the
   * loading screen is active; code 8 is sent as 21, and code 26 also puts the canvas into the exit
   * state.
   */
  private void handleInput()
  {
    if ((!firstFrame) && (!showLoading))
    {
      int tmpLeft = 27;
      // With mirrored controls, codes 27 and 29 are swapped before sending, e.g. pressing 27 sends
      // 29.
      if (isPressed((byte)27))
      {
        tmpLeft = 27;
        if (GameState.mirrorControls) {
          tmpLeft = 29;
        }
        sm.sendKey(tmpLeft);
      }
      if (isPressed((byte)29))
      {
        tmpLeft = 29;
        if (GameState.mirrorControls) {
          tmpLeft = 27;
        }
        sm.sendKey(tmpLeft);
      }
      if (isPressed((byte)1)) {
        sm.sendKey(1);
      }
      if (isPressed((byte)6)) {
        sm.sendKey(6);
      }
      if (isPressed((byte)2)) {
        sm.sendKey(2);
      }
      if (isPressed((byte)5)) {
        sm.sendKey(5);
      }
      if (isPressed((byte)16)) {
        sm.sendKey(16);
      }
      if (isPressed((byte)17)) {
        sm.sendKey(17);
      }
      if (isPressed((byte)18)) {
        sm.sendKey(18);
      }
      if (isPressed((byte)19)) {
        sm.sendKey(19);
      }
      if (isPressed((byte)20)) {
        sm.sendKey(20);
      }
      if ((isPressed((byte)21)) || (isPressed((byte)8))) {
        sm.sendKey(21);
      }
      if (isPressed((byte)22)) {
        sm.sendKey(22);
      }
      if (isPressed((byte)23)) {
        sm.sendKey(23);
      }
      if (isPressed((byte)24)) {
        sm.sendKey(24);
      }
      if (isPressed((byte)25)) {
        sm.sendKey(25);
      }
      if (isPressed((byte)3)) {
        sm.sendKey(3);
      }
      if (isPressed((byte)10)) {
        sm.sendKey(10);
      }
      if (isPressed((byte)4)) {
        sm.sendKey(4);
      }
      if (isPressed((byte)26))
      {
        // Key 26 reaches the scene before the exit state is set.
        sm.sendKey(26);
        setState(STATE_EXIT);
      } 
    }
   
    // The first input pass after a loading screen clears the flag and updates the scene, so the
    // next paintFrame draws the scene again.
    if (showLoading)
    {
        showLoading = false;
      sm.updateScene();
    }
 
  }
  
  /**
   * Mirrors handleInput for releases, with the same 27/29 swap and 8-to-21 mapping, but it has no
   * case for code 26 and does not check firstFrame or showLoading.
   */
  private void handleInputRelease()
  {
    int tmpLeft = 27;
    if (isReleased((byte)27))
    {
      tmpLeft = 27;
      if (GameState.mirrorControls) {
        tmpLeft = 29;
      }
      sm.sendKeyRelease(tmpLeft);
    }
    if (isReleased((byte)29))
    {
      tmpLeft = 29;
      if (GameState.mirrorControls) {
        tmpLeft = 27;
      }
      sm.sendKeyRelease(tmpLeft);
    }
    if (isReleased((byte)1)) {
      sm.sendKeyRelease(1);
    }
    if (isReleased((byte)6)) {
      sm.sendKeyRelease(6);
    }
    if (isReleased((byte)2)) {
      sm.sendKeyRelease(2);
    }
    if (isReleased((byte)5)) {
      sm.sendKeyRelease(5);
    }
    if (isReleased((byte)16)) {
      sm.sendKeyRelease(16);
    }
    if (isReleased((byte)17)) {
      sm.sendKeyRelease(17);
    }
    if (isReleased((byte)18)) {
      sm.sendKeyRelease(18);
    }
    if (isReleased((byte)19)) {
      sm.sendKeyRelease(19);
    }
    if (isReleased((byte)20)) {
      sm.sendKeyRelease(20);
    }
    if ((isReleased((byte)21)) || (isReleased((byte)8))) {
      sm.sendKeyRelease(21);
    }
    if (isReleased((byte)22)) {
      sm.sendKeyRelease(22);
    }
    if (isReleased((byte)23)) {
      sm.sendKeyRelease(23);
    }
    if (isReleased((byte)24)) {
      sm.sendKeyRelease(24);
    }
    if (isReleased((byte)25)) {
      sm.sendKeyRelease(25);
    }
  }
  
  public static void exitGame()
  {
    // Exits through the MIDlet's destroyApp, which sets this canvas to the exit state.
    DmdMIDlet.getInstance().destroyApp(false);
  }
  
  public GameCanvas(MIDlet midlet)
  {
    super(midlet);
    beatTotal = 5;
    lastDrawTime = 0L;
    frameStart = 0L;
    
    instance = this;
    firstFrame = true;    
    ready = false;
    // Starting at step 0 with phase 1 makes the first paintFrame begin the staged load.
    GameState.loadStep = 0;
    phase = 1;
  }

  public final void handleCommand(int command)
  {
    switch (command)
    {
    // Scores are saved when the exit state arrives.
    case STATE_EXIT: 
      GameState.scoreScreen.saveScores();
      break;
    case STATE_RESIZE: 
      break;
    case STATE_START: 
      break;
    // On interrupt, menu sound is stopped and hidden. The scene is reset unless the initial load
    // is running or screen 16 is shown. A pending load raises the loading screen unless the scene
    // manager reports state 2.
    case STATE_INTERRUPT: 
      if (menu != null)
      {
        menu.stop();
        menu.setVisible(false);
      }
      if ((!firstFrame) && (GameState.screen != 16)) {
        sm.resetScene();
      }
      if ((pendingLoad) && (!firstFrame) && (GameState.screen != 16))
      {
        showLoading = true;
        if (sm.getSceneState() == 2) {
          showLoading = false;
        }
      }
      // An interrupt during the initial load only marks the canvas ready.
      if (firstFrame) {
        ready = true;
      }
      break;
    
    case STATE_RESUME: 
      // Resume calls endFrame, then updates the scene unless the loading screen, the initial load
      // or screen 16 is active.
      endFrame();
      if ((!showLoading) && (!firstFrame) && (GameState.screen != 16)) {
        sm.updateScene();
      }
      break;
    case STATE_SOUND: 
      if (menu != null) {
        menu.setVisible(true);
      }
      break;
    }
    // Every command is also passed on to the base class after the cases above.
    super.handleCommand(command);
  }
  
  /**
   * Only a width of 240 is accepted. For example, at width 320 the first check sends
   * STATE_INTERRUPT and sets rotated; later checks at 320 send nothing. Returning to 240 sends
   * STATE_RESUME and clears pending input.
   */
  public final void updateOrientation()
  {
    int i = getWidth();
    if (240 != i)
    {
      if (!rotated) {
        setState(STATE_INTERRUPT);
      }
      rotated = true;
    }
    else
    {
      if (rotated)
      {
        setState(STATE_RESUME);
        clearInput();
      }
      rotated = false;
    }
    // Input is handled only once scenes are ready and the width is 240; on screen 16, pending
    // input is discarded instead.
    if ((scenesReady) && (240 == i)) {
      if (GameState.screen != 16)
      {
        beginFrame();
        handleInput();
        handleInputRelease();
      }
      else
      {
        clearInput();
      }
    }
  }
  
  public int loadingPercent;
  /**
   * Does only the work for the current GameState.loadStep. paintFrame raises the step after each
   * call, so steps 0 to 24 each run once, in order. The order matters: step 4 creates game and sm
   * before step 7 uses game and step 9 uses sm; step 5 loads the tiles that step 6 measures; step
   * 8 creates the settings that step 9 passes to the intro scene.
   */
  private void initResources()
  {
    // The screen size is copied on every step, so all later steps see the current canvas size.
    GameState.screenWidth = (short) canvasWidth;
    GameState.screenHeight = (short) canvasHeight;

    if (phase == 1) {
      if (splash == null) {
        splash = ImageLoader.loadImage(5120);
      }
      ImageLoader.clearCache();
    }

    if (GameState.loadStep == 4) {
      pendingLoad = false;
      showLoading = false;
      game = new GameState();
      sm = new SceneManager();
      sm.setScene(SceneManager.SHARED, game);
    } else if (GameState.loadStep == 5){
      topTiles = ImageLoader.loadTiles(34816);
      bottomTiles = ImageLoader.loadTiles(19457);
    }

    if (GameState.loadStep == 6) {
      loader = new BitmapFont();
      texts = new TextTable(3073);
      // Line heights are measured by switching fonts: top tiles give fontSize, bottom tiles give
      // titleFontSize, and the font is left set to bottomTiles.
      loader.setFont(topTiles);
      GameState.fontSize = loader.getLineHeight();
      loader.setFont(bottomTiles);
      GameState.titleFontSize = (byte) loader.getLineHeight();
    }

    if (GameState.loadStep == 7) {
      textLayout = new TextLayout(this);
      game.init();
      mainMenu = new ScrollText(this);
      GameState.scoreScreen.loadScores();
    }

    if (GameState.loadStep == 8) {
      loadSounds();
      settings = new GameSettings();
      settings.running = true;
      settings.debugMode = true;
      settings.delay = 70L;
    }

    if (GameState.loadStep == 9) {
      sm.setScene(0, new IntroScene(), settings);
      sm.setScene(1, new MainScreen(), null);
      sm.setScene(2, new GameScreen(), null);
    }

    // Step 11 activates scene 0 and sets scenesReady, which lets updateOrientation forward input
    // and paintFrame draw scenes.
    if (GameState.loadStep == 11) {
      sm.setSceneActive(0, true);
      sceneDone = false;
      scenesReady = true;
    }
  }
  
  public final void paintFrame(Graphics paramGraphics)
  {
    // Any width other than 240 replaces the whole frame with a centred prompt to rotate the
    // screen.
    if ((rotated) || (240 != getWidth()))
    {
      int i = getWidth();
      int j = getHeight();
      
      paramGraphics.setClip(0, 0, i, j);
      paramGraphics.setColor(0);
      paramGraphics.fillRect(0, 0, i, j);
      paramGraphics.setColor(16777215);
      paramGraphics.setColor(255, 255, 255);
      paramGraphics.drawString("Please rotate the screen", i >> 1, (j >> 1) - 10, 17);
      paramGraphics.drawString("to view this application", i >> 1, (j >> 1) + 15, 17);
    }
    else if (!firstFrame)
    {
      if (showLoading)
      {
        paramGraphics.setColor(255, 255, 255);
        paramGraphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        loader.setFont(topTiles);
        loader.drawText(paramGraphics, texts.getText(8), GameState.screenWidth >> 1, (GameState.screenHeight - GameState.titleFontSize >> 1), Graphics.TOP | Graphics.HCENTER);
      }
      else if ((scenesReady) && (!sceneDone))
      {
        sm.paintScene(paramGraphics);
        frameMs = GameState.clock.elapsed;
        // The frame is padded toward 100 ms. For example, an elapsed time of 30 ms sleeps 70 ms;
        // an elapsed time of 0, or 100 ms or more, does not sleep.
        if ((frameMs > 0) && (frameMs < 100)) {
          sleepMs = 100 - frameMs;
          try
          {
            Thread.sleep(sleepMs);
          }
          catch (Exception localException)
          {
          }
        }
      }
    }
    else
    {
        // loads one resource step per frame and draws the progress bar
        initResources();
        paramGraphics.setColor(0);
        paramGraphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);

        // Integer division rounds the width down to whole hundreds. For example, a width of 240
        // gives 2 * 100 + 4 = 204, centred at x = (240 - 204) >> 1 = 18.
        int iLoadProgWidth = GameState.screenWidth / 100 * 100 + 4;
        int iLoadProgHeight = 15;
        int iLoadProgXPos = (GameState.screenWidth - iLoadProgWidth) >> 1;
        int iLoadProgYPos = (GameState.screenHeight - 30) - 10;

        if (GameState.loadStep < 100){
            GameState.loadStep++;
        }

        // Step 10, for example, gives 10 * 100 / 25 = 40 percent.
        loadingPercent = (GameState.loadStep * 100 / 25);

        if (loadingPercent >= 100) {
            loadingPercent = 100;
        }

        paramGraphics.setColor(16777215);

        paramGraphics.setColor(4276545);
        fillBox(paramGraphics, iLoadProgXPos, iLoadProgYPos, iLoadProgWidth, iLoadProgHeight, 15, 15);

        paramGraphics.setColor(16777215);
        fillBox(paramGraphics, iLoadProgXPos + 1, iLoadProgYPos + 1, iLoadProgWidth - 2, iLoadProgHeight - 2, 13, 13);

        paramGraphics.setColor(3671415);
        // The fill width is percent times 204 / 100 = 2, so 40 percent fills 80 px and 100 percent
        // fills 200 px, inside the 202 px white box.
        fillBox(paramGraphics, iLoadProgXPos + 2, iLoadProgYPos + 2, loadingPercent * (iLoadProgWidth / 100), iLoadProgHeight - 4, 11, 11);

        // Reaching step 25 ends the initial load, hands painting over to the scene branches and
        // resets loadStep to 0.
        if (GameState.loadStep >= 25) {
            firstFrame = false;
            GameState.loadStep = 0;
        }
    }
  }
  
   /**
    * Draws beatTotal grey squares across the middle and lights the first beatCount in white. For
    * example, at width 240, barWidth is 240 * 4 / 100 = 9, and barX = (240 - 5 * 18) >> 1 = 75, so
    * the squares start at x 84 with an 18 px pitch.
    */
   public final void  paintLoading(Graphics g) {
       frameStart = System.currentTimeMillis();
       if (barWidth == 0) {
           barWidth = GameState.screenWidth * 4 / 100;
       }
       g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
       g.setColor(255, 255, 255);
       barX = GameState.screenWidth - (beatTotal * (barWidth << 1)) >> 1;
       for (int i = 0; i < beatTotal; i++) {
           g.setColor(8421504);
           g.fillRect(barX + barWidth + ((barWidth << 1) * i), (GameState.screenHeight >> 1) - barWidth, barWidth, barWidth);
       }
       for (int i2 = 0; i2 < beatCount; i2++) {
           g.setColor(16777215);
           g.fillRect(barX + barWidth + ((barWidth << 1) * i2), (GameState.screenHeight >> 1) - barWidth, barWidth, barWidth);
       }
       // Spins until at least 200 ms have passed since the previous draw, which sets the pace of
       // the animation.
       while (frameStart - lastDrawTime < 200) {
           frameStart = System.currentTimeMillis();
       }
       lastDrawTime = frameStart;
       beatCount++;
       // beatCount runs from 0 to beatTotal, so one frame shows all squares lit before they clear.
       if (beatCount == beatTotal + 1) {
           beatCount = 0;
       }
   }

  /**
   * Plays only when sound is on, loading the sounds on first use; no new sound starts while
   * menu.isPlaying(0) reports true.
   */
  public final void playSound(byte slot)
  {
    if (soundOn)
    {
      if (menu == null) {
        loadSounds();
      }
      if (!menu.isPlaying(0))
      {
        menu.setVisible(true);
        menu.play(slot);
      }
    }
  }
  
  public final void hideMenu()
  {
    if (menu != null)
    {
      menu.stop();
      menu.setVisible(false);
    }
  }
  
  /**
   * Creates the player once and publishes it through GameState.soundPlayer. Each slot is loaded
   * only if it is not loaded yet, so repeated calls do no extra loading; slots 0, 1 and 3 to 6 are
   * filled here.
   */
  private void loadSounds()
  {
    if (menu == null) {
      menu = new SoundPlayer(this, 7);
      GameState.soundPlayer = menu;
    }
    if (!menu.isLoaded(0)) {
      menu.load(0, 7170, 1, 1);
    }
    if (!menu.isLoaded(1)) {
      menu.load(1, 7168, 1, 1);
    }
    if (!menu.isLoaded(3)) {
      menu.load(3, 7169, 1, 1);
    }
    if (!menu.isLoaded(4)) {
      menu.load(4, 7171, 1, 1);
    }
    if (!menu.isLoaded(5)) {
      menu.load(5, 7173, 1, 1);
    }
    if (!menu.isLoaded(6)) {
      menu.load(6, 7172, 1, 1);
    }
    ImageLoader.clearCache();
  }
  
  static
  {
    // These flags are reset when the class is loaded, before any instance exists.
    showLoading = false;
    sleepMs = 0;
    rotated = false;
    soundOn = false;
    ready = false;
  }
}
