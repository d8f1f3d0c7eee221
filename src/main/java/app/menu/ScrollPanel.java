/*
 * Wraps a text to a given width and shows it in a box of fixed height. When the wrapped lines are
 * taller than the box, it becomes scrollable and reserves an arrow strip at the top and bottom.
 * scrollOffset runs from 0 (top of the text) down to -maxScroll and changes by one char height per
 * key or by the pixel delta of a drag. paint records the origin that the pointer hit tests use.
 */
package app.menu;

import com.garlevel.util.Util;
import gfx.GameCanvas;
import gfx.TextWrapper;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ScrollPanel {

    private boolean scrollable;
    /**
     * Zero or negative; a negative value moves the text up by that many pixels.
     */
    private int scrollOffset;
    private int maxScroll;
    private int viewHeight;
    private int lastY;
    private int contentTop;
    private int width;
    private int height;
    private int originY;
    private int align;
    private Image arrowImage;
    private int originX;
    private GameCanvas font;
    private String[] lines;

    /**
     * Ten 12-pixel lines give totalHeight 120. With h 80 and a 10-pixel arrow, contentTop becomes
     * 12, viewHeight 80 - 24 = 56 and maxScroll 64. When the text is not scrollable, maxScroll is
     * only read behind the scrollable checks.
     */
    public ScrollPanel(String s, GameCanvas f, int w, int h, Image arrows, int i) {
        font = f;
        lines = new TextWrapper(font, s, w).wrap(s, w);
        height = h;
        int totalHeight = lines.length * font.getHeight();
        align = Graphics.TOP | Graphics.HCENTER;
        if (h < totalHeight) {
            scrollable = true;
            contentTop = arrows.getHeight() + 2;
            h -= (arrows.getHeight() << 1) + 4;
        }
        width = w;
        viewHeight = h;
        arrowImage = arrows;
        maxScroll = totalHeight - h;
        if (scrollable) {
            align = Graphics.HCENTER;
        }
    }

    /**
     * Each arrow is drawn only while scrolling that way is still possible. The text is shifted by
     * scrollOffset inside the clip, and the translation and the clip are then undone for later
     * drawing.
     */
    public final void paint(Graphics g, int x, int y) {
        originX = x;
        originY = y;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        if (scrollable) {
            if (scrollOffset < 0) {
                // the up arrow is the arrow image turned by 180 degrees
                g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_ROT180,
                        x + ((width - arrowImage.getWidth()) >> 1), y, 0);
            }
            if (scrollOffset > -maxScroll) {
                g.drawImage(arrowImage, x + ((width - arrowImage.getWidth()) >> 1), y + height - arrowImage.getHeight(), 0);
            }
        }
        g.setClip(x, y + contentTop, width, viewHeight);
        g.translate(0, scrollOffset);
        font.drawLines(g, lines, x, y + contentTop, width, viewHeight, align);
        g.translate(0, -scrollOffset);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Each key moves one 'a' height, and only if the offset has not yet reached that end.
     */
    public final void keyPressed(int keyCode) {
        if (!scrollable) {
            return;
        }
        if (Util.isUpKey(keyCode) && scrollOffset < 0) {
            scrollOffset += font.charHeight('a');
        } else if (Util.isDownKey(keyCode) && scrollOffset > -maxScroll) {
            scrollOffset -= font.charHeight('a');
        }
    }

    /**
     * Taps in the top or bottom arrow strip act as key presses. With alternateKeyMapping set,
     * RIGHT is sent for the top strip and LEFT for the bottom strip instead of UP and DOWN. lastY
     * is stored for the next drag.
     */
    public final void pointerPressed(int x, int y) {
        if (!scrollable) {
            return;
        }
        lastY = y;
        if (!Util.alternateKeyMapping) {
            if (Util.isInRect(originX, originY, width, arrowImage.getHeight(), x, y)) {
                keyPressed(Canvas.UP);
            }
            if (Util.isInRect(originX, originY + height - arrowImage.getHeight(), width, arrowImage.getHeight(), x, y)) {
                keyPressed(Canvas.DOWN);
            }
        } else {
            if (Util.isInRect(originX, originY, width, arrowImage.getHeight(), x, y)) {
                keyPressed(Canvas.RIGHT);
            }
            if (Util.isInRect(originX, originY + height - arrowImage.getHeight(), width, arrowImage.getHeight(), x, y)) {
                keyPressed(Canvas.LEFT);
            }
        }
    }

    /**
     * lastY updates even outside the box, but the offset moves only for points inside it and is
     * clamped to [-maxScroll, 0]. For example, lastY 100 and y 90 give dy -10, which scrolls the
     * text up by 10.
     */
    public final void pointerDragged(int x, int y) {
        if (!scrollable) {
            return;
        }
        int dy = y - lastY;
        lastY = y;
        if (Util.isInRect(originX, originY, width, height, x, y)) {
            scrollOffset += dy;
            if (scrollOffset < -maxScroll) {
                scrollOffset = -maxScroll;
            } else if (scrollOffset > 0) {
                scrollOffset = 0;
            }
        }
    }
}
