package gfx;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A font: either a bitmap font (a .GT sheet where frame i draws charset.charAt(i)) or a system
 * Font. Glyph frames are drawn down from the top of the line.
 */
public class GameCanvas {

    private Sprite sheet;
    private String charset;
    private Font font;
    // bitmap font: the palette; system font: the RGB colour
    private int color;
    private int lineHeight;
    private int spaceWidth;

    /**
     * Bitmap font from a .GT sheet. The third argument is unused and ignored.
     */
    public GameCanvas(byte[] data, String charset, boolean unused) {
        this.charset = charset;
        sheet = new Sprite();
        sheet.load(data, true);
        // Line height is the tallest glyph the charset uses; frames beyond the charset length do
        // not count.
        for (int i = 0; i < charset.length(); i++) {
            lineHeight = Math.max(lineHeight, sheet.getFrameHeight(i));
        }
        // a space is about half a glyph wide
        spaceWidth = Math.max(1, sheet.getFrameWidth(0) >> 1);
    }

    public GameCanvas(Font font) {
        this.font = font;
        lineHeight = font.getHeight();
    }

    /**
     * Bitmap font: palette 0 or 1. System font: the RGB colour to draw with.
     */
    public void setColor(int c) {
        color = c;
    }

    public int getHeight() {
        return lineHeight;
    }

    public int charHeight(char c) {
        // System fonts and unknown characters report the full line height.
        int i = font == null ? charset.indexOf(c) : -1;
        return i < 0 ? lineHeight : sheet.getFrameHeight(i);
    }

    private int charWidth(char c) {
        if (font != null) {
            return font.charWidth(c);
        }
        int i = charset.indexOf(c);
        if (i >= 0) {
            return sheet.getFrameWidth(i);
        }
        // unknown characters other than a space take no room
        return c == ' ' ? spaceWidth : 0;
    }

    /**
     * Width of the widest '\n'-separated line.
     */
    public int stringWidth(String s) {
        int w = 0;
        int max = 0;
        // Widths add up within a line and restart at each newline. For example, "ab\nc" with
        // glyphs 5 wide gives 10.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\n') {
                w = 0;
            } else {
                w += charWidth(c);
                max = Math.max(max, w);
            }
        }
        return max;
    }

    public int stringHeight(String s) {
        // A trailing newline adds one more, empty line, and an empty string counts as one line.
        int lines = 1;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\n') {
                lines++;
            }
        }
        return lines * lineHeight;
    }

    /**
     * Draws one line. Anchor: LEFT/HCENTER/RIGHT and TOP/BOTTOM (BASELINE counts as BOTTOM);
     * 0 means TOP|LEFT.
     */
    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            // The shift rounds odd widths down, so a width of 11 moves x left by 5.
            x -= stringWidth(s) >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= stringWidth(s);
        }
        // Newlines are not split here; drawLines handles several lines.
        if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
            y -= lineHeight;
        }
        if (font != null) {
            // Font, colour and anchor are set on every call and stay set on the Graphics
            // afterwards.
            g.setFont(font);
            g.setColor(color);
            g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
            return;
        }
        // The palette stays set on the sheet after drawing.
        sheet.setPalette(color);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int f = charset.indexOf(c);
            // Characters missing from the charset draw nothing but still advance: a space by
            // spaceWidth, anything else by 0.
            if (f >= 0) {
                sheet.drawFrame(g, f, x, y, 0);
            }
            x += charWidth(c);
        }
    }

    /**
     * Wraps s to width w and draws it in the box (x, y, w, h), laid out as in drawLines.
     */
    public void drawText(Graphics g, String s, int x, int y, int w, int h, int anchor) {
        drawLines(g, new TextWrapper(this, s, w).wrap(s, w), x, y, w, h, anchor);
    }

    /**
     * Draws the lines in the box (x, y, w, h): LEFT/HCENTER/RIGHT within w; BOTTOM against the
     * bottom of the box, VCENTER or BASELINE centred in h, anything else (TOP or none) from y.
     */
    public void drawLines(Graphics g, String[] lines, int x, int y, int w, int h, int anchor) {
        // A block taller than h starts above y. For example, 3 lines of 10 in a height of 20 with
        // VCENTER start at y - 5.
        int total = lines.length * lineHeight;
        if ((anchor & Graphics.BOTTOM) != 0) {
            y += h - total;
        } else if ((anchor & (Graphics.VCENTER | Graphics.BASELINE)) != 0) {
            y += (h - total) >> 1;
        }
        int hAnchor = Graphics.LEFT;
        if ((anchor & Graphics.HCENTER) != 0) {
            hAnchor = Graphics.HCENTER;
            // Each line is anchored at the box centre or right edge, so every line aligns on its
            // own.
            x += w >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            hAnchor = Graphics.RIGHT;
            x += w;
        }
        for (int i = 0; i < lines.length; i++) {
            // Lines are passed with TOP, so drawString does not shift them vertically again.
            drawString(g, lines[i], x, y + i * lineHeight, Graphics.TOP | hAnchor);
        }
    }
}
