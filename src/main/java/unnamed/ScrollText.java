/*
 * Shows a block of wrapped text in a clipped window of a set number of lines and scrolls it one
 * line at a time, with up and down arrows marking where more text lies. setText wraps the text
 * with TextLayout, must run before paint or drawSpeech, and decides whether scrolling is possible.
 * scroll then moves scrollOffset, which both paint methods add to the text's y so it slides under
 * the clip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollText {
    private TextLayout textLayout;
    /**
     * Holds the number of visible lines, not pixels: setText stores its visibleLines here and the
     * paint methods multiply it by a pixel line height.
     */
    private int lineHeight = 10;
    public Rect area;
    /**
     * Pixel height of one font line, captured in setText; it is the step scroll moves by.
     */
    public int textHeight = 0;
    /**
     * Zero at the top of the text and negative as the text moves up.
     */
    public int scrollOffset = 0;
    private GameCanvas canvas;
    public boolean showUpArrow;
    public boolean showDownArrow;
    private boolean scrollable = false;
    public boolean fullLines;
    public int margin;

    public ScrollText(GameCanvas canvas) {
        this.canvas = canvas;
        area = new Rect();
        new Rect();
        // The margin is 20 on screens at least 240 wide and 10 otherwise, so a 176-wide screen
        // gets a width of 176 - 20 = 156.
        if (GameState.screenWidth >= 240) {
            margin = 20;
        } else {
            margin = 10;
        }
        area.width = GameState.screenWidth - 2 * margin;
        reset();
        fullLines = false;
    }

    private void reset() {
        scrollOffset = 0;
        scrollable = false;
        fullLines = false;
    }

    /**
     * Centers the window: the subtraction binds before the shift, so a 240 screen with width 200
     * gives clipX 20. The clip is one font line height times the visible line count, and the
     * arrows sit just above and below it.
     */
    public final void paint(Graphics graphics, int y, boolean showArrows) {
        int textAreaHeight = GameState.fontSize * lineHeight;
        int clipX = GameState.screenWidth - area.width >> 1;
        int clipY = y;
        GameCanvas.loader.setFont(GameCanvas.topTiles);
        graphics.setClip(clipX, clipY, area.width, GameCanvas.loader.getLineHeight()
                * lineHeight);
        this.textLayout.draw(graphics, (GameState.screenWidth >> 1)
                - (area.width >> 1), clipY + scrollOffset, 4);
        if (showArrows) {
            if (showUpArrow) {
                drawArrow(
                        graphics,
                        GameState.screenWidth
                                - (GameState.icon.getWidth() >> 1) >> 1, clipY
                                - (GameState.icon.getHeight() << 1) + 0,
                        true);
            }
            if (showDownArrow) {
                drawArrow(graphics, GameState.screenWidth
                        - (GameState.icon.getWidth() >> 1) >> 1, clipY
                        + textAreaHeight + GameState.icon.getHeight(), false);
            }
        }
    }

    public final void drawSpeech(Graphics graphics, int clipX, int clipY,
            boolean bDrawArrows) {
        int textAreaHeight = GameState.fontSize * lineHeight;

        GameCanvas.loader.setFont(GameCanvas.topTiles);
        graphics.setClip(clipX, clipY, area.width, GameCanvas.loader.getLineHeight()
                * lineHeight);
        this.textLayout.draw(graphics, clipX, clipY + scrollOffset, 1);
        if (bDrawArrows) {
            if (showUpArrow) {
                drawArrow(graphics, clipX + (area.width >> 1), clipY
                        - (GameState.icon.getHeight() << 1), true);
            }
            if (showDownArrow) {
                drawArrow(graphics, clipX + (area.width >> 1), clipY
                        + textAreaHeight + GameState.icon.getHeight(), false);
            }
        }
    }

    /**
     * Clips to half the icon's width. The down arrow shifts the image left by half its width so
     * that its right half falls inside the clip; anchor 20 equals TOP | LEFT.
     */
    private static void drawArrow(Graphics graphics, int x, int y, boolean up) {
        // the icon holds both arrows side by side
        graphics.setClip(x, y, GameState.icon.getWidth() >> 1,
                GameState.icon.getHeight());
        if (up) {
            BaseCanvas.drawImage(graphics, GameState.icon, x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            BaseCanvas.drawImage(graphics, GameState.icon, x
                    - (GameState.icon.getWidth() >> 1), y, 20);
        }
    }

    /**
     * The width is based on 240 whatever the screen size: with margin 20, trim gives 140 and
     * otherwise 200. The text becomes scrollable only when it wraps to more lines than are
     * visible, so 12 lines in a 10-line window start with only the down arrow showing.
     */
    public final void setText(String text, int visibleLines, boolean trim) {
        if (trim) {
            area.width = 240 - 5 * margin;
        } else {
            area.width = 240 - 2 * margin;
        }
        lineHeight = visibleLines;
        if (textLayout == null) {
            textLayout = new TextLayout(canvas);
        } else {
            reset();
            textLayout.clear();
        }
        GameCanvas.loader.setFont(GameCanvas.topTiles);
        textHeight = GameCanvas.loader.getLineHeight();
        StringBuffer buffer = new StringBuffer(text);
        StringUtil.replaceAll(buffer, "<br>", "\n");
        textLayout.wrapText(GameCanvas.loader, buffer.toString(), area.width);

        if (GameCanvas.loader.getLineHeight() * textLayout.getLineCount() > GameCanvas.loader.getLineHeight()
                * lineHeight) {
            scrollable = true;
            showUpArrow = false;
            showDownArrow = true;
        } else {
            scrollable = false;
            showUpArrow = false;
            showDownArrow = false;
        }
    }

    /**
     * Each call moves one textHeight step and does nothing if the text is not scrollable or the
     * arrow for that direction is hidden. Up clamps at 0 and hides the up arrow; down hides the
     * down arrow once the offset reaches the last window. For example, with 12 lines, 10 visible
     * and a 12-pixel step, two presses give -24, which meets -(12 × 2).
     */
    public final void scroll(boolean up) {
        if (!scrollable) {
            return;
        }

        if (up) {
            if (showUpArrow) {
                scrollOffset += textHeight;
                if (scrollOffset >= 0) {
                    scrollOffset = 0;
                    showDownArrow = true;
                    showUpArrow = false;
                } else {
                    showUpArrow = true;
                    showDownArrow = true;
                }
            }
        } else {
            int textHeight = 0;

            // The end test uses the font's line height when fullLines is set, otherwise
            // textHeight.
            if (fullLines) {
                textHeight = GameCanvas.loader.getLineHeight();
            } else {
                textHeight = this.textHeight;
            }
            if (showDownArrow) {
                scrollOffset -= this.textHeight;
                if (scrollOffset <= -(textHeight * ((textLayout.getLineCount() - lineHeight)))) {
                    showDownArrow = false;
                    showUpArrow = true;
                } else {
                    showUpArrow = true;
                    showDownArrow = true;
                }
            }
        }
    }
}
