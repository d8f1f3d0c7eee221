package world;

import entity.ElementData;
import geometry.LineGeometry;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * A plain rectangle on the stage: a gap in the ground that the horse falls into. Level layout
 * after the collidable byte: u16 width, u16 height.
 */
public final class RectangleShape extends ElementData {
    private int width;
    private int height;

    public final void load(InputStream in) throws IOException {
        // The common header comes before the size in the level data.
        super.load(in);
        // Both sizes are u16 in the data, so each is at most 65535.
        width = LineGeometry.readInt(in, 2);
        height = LineGeometry.readInt(in, 2);
    }

    public String getName() {
        return "rectangle";
    }

    public final void draw(Graphics g, int x, int y) {
        g.setColor(0x201008);
        // Drawn from the given top-left corner at the loaded size.
        g.fillRect(x, y, width, height);
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
