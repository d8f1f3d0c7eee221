package entity;

import geometry.LineGeometry;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * What a stage item is: how it is drawn, updated and hit. A Controller places it on the stage. In
 * the level data each item's own fields follow its collidable byte.
 */
public abstract class ItemData {
    /** Whether the stage tests this item against the horse and the rider. */
    public boolean collidable;
    protected int type;

    public final int getType() {
        return type;
    }

    public void load(InputStream in) throws IOException {
        // Any non-zero byte counts as collidable.
        collidable = LineGeometry.readInt(in, 1) != 0;
    }

    /** The item's name, for the kinds that have one. */
    public String getName() {
        return null;
    }

    public boolean isDrawable() {
        return true;
    }

    public abstract void draw(Graphics g, int x, int y);

    public void update(Controller c) {
    }

    /**
     * Returns c when its box, drawn down and right from its position, overlaps the given box.
     */
    public Controller checkCollision(int x, int y, int w, int h, Controller c) {
        // Offsets are included so the test matches where paint draws the item. Touching edges do
        // not count.
        if (LineGeometry.intersects(c.getX() + c.getOffsetX(), c.getY() + c.getOffsetY(), getWidth(), getHeight(), x, y, w, h)) {
            return c;
        }
        return null;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public void setActive(boolean active) {
    }
}
