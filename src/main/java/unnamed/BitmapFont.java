package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws text with a bitmap font: a glyph table (see ImageLoader.loadTiles) holding the characters from ' ' on.
 * A glyph's width is its advance; every glyph is as high as a line.
 */
public final class BitmapFont {
    private Glyph[] font;

    public final void setFont(Glyph[] glyphs) {
        font = glyphs;
    }

    public final int getLineHeight() {
        // Read from the first glyph; every glyph is as high as a line.
        return font[0].height;
    }

    private Glyph glyph(char c) {
        int index = c - ' ';
        // Characters outside the table are drawn as '?', so the table must reach '?'.
        if (index < 0 || index >= font.length) {
            index = '?' - ' ';
        }
        return font[index];
    }

    public final int getStringWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += glyph(text.charAt(i)).width;
        }
        return width;
    }

    public final void drawText(Graphics g, String text, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            // E.g. a 50 pixel wide string moves 25 pixels left.
            x -= getStringWidth(text) >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= getStringWidth(text);
        }
        if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
            // BASELINE is treated as BOTTOM, because the font has no separate baseline.
            y -= getLineHeight();
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= getLineHeight() >> 1;
        }
        for (int i = 0; i < text.length(); i++) {
            Glyph glyph = glyph(text.charAt(i));
            glyph.paint(g, x, y, 0);
            x += glyph.width;
        }
    }
}
