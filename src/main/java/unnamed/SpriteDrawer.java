/*
 * Draws a clipped sub-rectangle of a loaded image. drawRegion clamps the source origin to zero and
 * trims the width and height to the image bounds before calling Graphics.drawRegion with the given
 * transform and a top-left anchor, and logs the coordinates if the draw throws.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteDrawer
{
  public SpriteDrawer(int paramInt1, int paramInt2) {}
  
  public static void drawRegion(Graphics paramGraphics, LoadedImage paramSimpLoadedImg, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7)
  {
    int m = paramInt5;
    int k = paramInt6;
    int j = paramInt3;
    int i = paramInt4;
    
    
    // Negative source coordinates become 0 without shrinking the size. For example, with an image
    // 100 wide, a source x of 90 and a width of 20, the width is trimmed to 10.
    if (j < 0) {
      j = 0;
    }
    if (i < 0) {
      i = 0;
    }
    if (j + m > paramSimpLoadedImg.image.getWidth()) {
      m = paramSimpLoadedImg.image.getWidth() - j;
    }
    if (i + k > paramSimpLoadedImg.image.getHeight()) {
      k = paramSimpLoadedImg.image.getHeight() - i;
    }
    try
    {
      // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the screen point is the destination's
      // top-left corner.
      paramGraphics.drawRegion(paramSimpLoadedImg.image, j, i, m, k, paramInt7, paramInt1, paramInt2, 20);
    }
    catch (Exception localException)
    {
      System.out.println("imgX : " + j + " imgY: " + i + "  screenX  : " + paramInt1 + "  screenY: " + paramInt2);
    }
  }
}
