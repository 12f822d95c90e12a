/*
 * Shared tuning values held in public static fields: canvas size, difficulty, per-entry coordinate
 * tables, rectangle offsets and sizes, and the ground lines that Player's constructor sets from
 * the screen height.
 */
package unnamed;

public final class GameConfig
{
  public static byte difficulty = 1;
  public static int canvasWidth = 100;
  public static int canvasHeight = 80;
  
  /**
   * hitFrames, faceX and faceY each hold nine entries; faceX and faceY are read by the same index
   * as x and y pairs.
   */
  public static int[] hitFrames = { 134, 104, 114, 90, 59, 103, 59, 135, 152 };
  /**
   * fightGroundY and groundY stay zero until a Player is constructed, which sets both to 15 pixels
   * above the bottom of the screen.
   */
  public static int fightGroundY;
  public static int groundY;
  public static int flag = 0;
  public static final int[] faceX = { 0, 18, 38, 56, 74, 0, 20, 40, 57 };
  public static final int[] faceY = { 108, 108, 108, 108, 108, 128, 128, 128, 128 };
  public static int speedX = 44;
  public static int speedY = 5;
  public static int jumpX = 49;
  public static int jumpY = 7;
  public static int crouchX = 44;
  public static int crouchY = 12;
  public static int crouchW = 35;
  public static int crouchH = 6;
  public static int guardX = 148;
  public static int guardY = 5;
  public static int guardW = 49;
  public static int guardH = 7;
  public static int blockX = 161;
  public static int blockY = 12;
  public static int blockW = 35;
  public static int blockH = 6;
  public static int startFrame = 0;
  public static int endFrame;
  public static int dialogHeight = 100;
  public static int listHeight = 160;
  public static int enemyCount = 1;
  public static int lineIndex = 0;
  public static int rightPanelX;
  public static int topOffset = 0;
  public static int verticalOffset;
  
}
