/*
 * Draws a resizable rectangular frame from four corner images, four edge tiles repeated along the
 * sides, and a solid fill colour. paint saves the caller's clip, tiles the top and bottom edges
 * clipped between the corners, then does the same for the left and right edges. It then restores
 * the clip, fills the interior, and draws the corners last so they cover the tile ends.
 */
package app.menu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NinePatchFrame {
    private int fillColor;


    private Image bottomEdge;
    private Image rightEdge;
    private Image leftEdge;
    private Image topEdge;
    private Image bottomRight;
    private Image bottomLeft;
    private Image topRight;
    private Image topLeft;

    public NinePatchFrame(Image TL, Image TR, Image BL, Image BR,
            Image top, Image left, Image right, Image bottom, int color) {
        topLeft = TL;
        topRight = TR;
        bottomLeft = BL;
        bottomRight = BR;
        topEdge = top;
        leftEdge = left;
        rightEdge = right;
        bottomEdge = bottom;
        fillColor = color;
    }

    public final void paint(Graphics g, int x, int y, int width, int height) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int startX = x + topLeft.getWidth();
        int endX = x + width - topRight.getWidth();
        // The last tile may run past endX, and the clip trims it. For example, x 0, width 100,
        // 8-pixel corners and 16-pixel tiles place tiles at 8, 24 … 88; the tile at 88 reaches 104
        // and is cut at 92.
        g.setClip(startX, y, width - (topRight.getWidth() << 1), height);
        for (int i = startX; i < endX; i += topEdge.getWidth()) {
            g.drawImage(topEdge, i, y, 0);
        }
        startX = x + bottomLeft.getWidth();
        endX = x + width - bottomRight.getWidth();
        for (int i = startX; i < endX; i += bottomEdge.getWidth()) {
            g.drawImage(bottomEdge, i, y + height - bottomEdge.getHeight(), 0);
        }
        int startY = y + topLeft.getHeight();
        int endY = y + height - bottomLeft.getHeight();
        g.setClip(x, startY, width, height - (bottomLeft.getHeight() << 1));
        for (int i = startY; i < endY; i += leftEdge.getHeight()) {
            g.drawImage(leftEdge, x, i, 0);
        }
        startY = y + topRight.getHeight();
        endY = y + height - bottomRight.getHeight();
        for (int i = startY; i < endY; i += rightEdge.getHeight()) {
            g.drawImage(rightEdge, x + width - rightEdge.getWidth(), i, 0);
        }
        // The caller's clip must be back before the fill and corners, which lie outside the edge
        // clips.
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        g.setColor(fillColor);
        g.fillRect(x + topLeft.getWidth(), y + topLeft.getHeight(), width - topLeft.getWidth() - topRight.getWidth(),
                height - topLeft.getHeight() - bottomLeft.getHeight());
        g.drawImage(topLeft, x, y, 0);
        g.drawImage(topRight, x + width - topRight.getWidth(), y, 0);
        g.drawImage(bottomLeft, x, y + height - bottomLeft.getHeight(), 0);
        g.drawImage(bottomRight, x + width - bottomRight.getWidth(), y + height - bottomRight.getHeight(), 0);
    }
}
