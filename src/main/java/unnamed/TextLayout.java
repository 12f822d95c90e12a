/*
 * Breaks text into lines that fit a pixel width in a given font, and draws them. wrapText splits
 * at each '\n' and wraps each piece word by word into the line list, keeping the font and the
 * width. getTextHeight and draw use that font, so wrapText must run before them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Lays text out in lines that fit a width (breaking at '\n' and between words) and draws them.
 */
public final class TextLayout {
    private final Vector lines = new Vector();
    private BitmapFont loader;
    private int width;

    public TextLayout(GameCanvas canvas) {
    }

    public final void wrapText(BitmapFont loader, String text, int width) {
        this.loader = loader;
        this.width = width;
        lines.removeAllElements();
        int start = 0;
        // The <= gives one line for an empty text and one after a trailing '\n': "a\n" yields "a"
        // and "".
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end == -1) {
                end = text.length();
            }
            wrapLine(text.substring(start, end));
            start = end + 1;
        }
    }

    private void wrapLine(String line) {
        String current = "";
        int start = 0;
        while (start < line.length()) {
            int end = line.indexOf(' ', start);
            if (end == -1) {
                end = line.length();
            }
            String word = line.substring(start, end);
            String joined = current.length() == 0 ? word : current + " " + word;
            // A word joins the current line unless that would pass the width. A word that is wider
            // than the width on its own is kept whole on its own line.
            if (current.length() > 0 && loader.getStringWidth(joined) > width) {
                lines.addElement(current);
                current = word;
            } else {
                current = joined;
            }
            start = end + 1;
        }
        lines.addElement(current);
    }

    public final int getLineCount() {
        return lines.size();
    }

    public final int getTextHeight() {
        return lines.size() * loader.getLineHeight();
    }

    public final void clear() {
        lines.removeAllElements();
    }

    // Draws the lines from y down: left aligned at x, or with Graphics.HCENTER centred in the laid out width.
    public final void draw(Graphics g, int x, int y, int anchor) {
        int lineHeight = loader.getLineHeight();
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            int lineX = x;
            if ((anchor & Graphics.HCENTER) != 0) {
                // Half the unused width. A line wider than the width gets a negative offset and
                // starts left of x.
                lineX += (width - loader.getStringWidth(line)) >> 1;
            }
            loader.drawText(g, line, lineX, y + i * lineHeight, Graphics.LEFT | Graphics.TOP);
        }
    }
}
