package entity;

import geometry.LineGeometry;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Places one item on the stage: its position, the offset the stage adds while drawing and
 * testing, its data, and whether it is shown and has already been hit.
 */
public final class Controller {
    private int x;
    private int y;
    private int offsetX;
    private int offsetY;
    private ItemData data;
    private Controller parent;
    private boolean collided;
    private boolean visible = true;

    /**
     * Level item layout: u8 type, u16 x, u16 y, then the data of that type (see ItemData.load).
     * Types that ItemFactory does not know are references to a prototype.
     */
    public final void load(InputStream in) throws IOException {
        // The item's own fields must follow the position bytes directly, since data.load reads on
        // from here.
        int type = LineGeometry.readInt(in, 1);
        x = LineGeometry.readInt(in, 2);
        y = LineGeometry.readInt(in, 2);
        // An unknown type is kept as a ReferenceData that carries the type read here.
        data = factory.ItemFactory.create(type);
        if (data == null) {
            data = new ReferenceData();
        }
        // Elements keep the type read here; groups do not.
        if (data instanceof ElementData) {
            ((ElementData) data).setType(type);
        }
        data.load(in);
        // The children are read inside data.load, so their parent links can only be set after it.
        if (data instanceof GroupData) {
            ((GroupData) data).owner = this;
            Vector children = ((GroupData) data).getChildren();
            for (int i = 0; i < children.size(); i++) {
                ((Controller) children.elementAt(i)).parent = this;
            }
        }
    }

    public final void paint(Graphics g) {
        // Offsets are added only when drawing and testing; x and y stay as they were loaded.
        data.draw(g, x + offsetX, y + offsetY);
    }

    public final ItemData getData() {
        return data;
    }

    public final void setData(ItemData data) {
        this.data = data;
    }

    public final int getX() {
        return x;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final int getY() {
        return y;
    }

    public final int getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public final int getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /** The group holding this item, or null for a top-level item. */
    public final Controller getParent() {
        return parent;
    }

    public final boolean isCollided() {
        return collided;
    }

    public final void setCollided(boolean collided) {
        this.collided = collided;
    }

    public final boolean isVisible() {
        return visible;
    }

    /**
     * Enabled and visible are one flag, and a group does not draw a disabled child.
     */
    public final void setEnabled(boolean enabled) {
        visible = enabled;
    }
}
