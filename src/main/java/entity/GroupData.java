package entity;

import geometry.LineGeometry;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A row of items that enter the stage together. Level layout after the collidable byte: u8 gap
 * between children, u8 child count, then the children as level items; a child's position is
 * relative to the group.
 */
public final class GroupData extends ItemData {
    /** The controller that holds this group; set when it is loaded. */
    Controller owner;
    /**
     * Emptied by load, so loading again does not append to the earlier children.
     */
    private Vector children = new Vector();
    private int gap;
    private int width;
    private int height;

    public final void load(InputStream in) throws IOException {
        super.load(in);
        // Both the gap and the child count are single bytes, so each is at most 255.
        gap = LineGeometry.readInt(in, 1);
        children.removeAllElements();
        for (int count = LineGeometry.readInt(in, 1), i = 0; i < count; i++) {
            // Each child is a full level item read recursively, so a group can hold groups.
            Controller child = new Controller();
            child.load(in);
            children.addElement(child);
        }
    }

    public final Vector getChildren() {
        return children;
    }

    /** Where the group starts on the stage. */
    public final int getStartX() {
        // owner is null until Controller.load has finished, so calling this earlier throws.
        return owner.getX();
    }

    /** Puts the children side by side, gap pixels apart, from the group's left edge. */
    public final void layoutChildren() {
        // This overwrites the x read from the level. For example, widths 10 and 20 with gap 4 put
        // the children at 0 and 14.
        int x = 0;
        for (int i = 0; i < children.size(); i++) {
            Controller child = (Controller) children.elementAt(i);
            child.setX(x);
            x += child.getData().getWidth() + gap;
        }
    }

    /** The box around the children. */
    public final void computeBounds() {
        // The box starts at the group origin, so it always includes 0,0. A group with no children
        // is 0 by 0.
        width = 0;
        height = 0;
        for (int i = 0; i < children.size(); i++) {
            Controller child = (Controller) children.elementAt(i);
            // Uses the children's current x and y, so after layoutChildren the box follows that
            // layout.
            width = Math.max(width, child.getX() + child.getData().getWidth());
            height = Math.max(height, child.getY() + child.getData().getHeight());
        }
    }

    /** Shows every child again, not yet hit and reset. */
    public final void resetChildren() {
        for (int i = 0; i < children.size(); i++) {
            Controller child = (Controller) children.elementAt(i);
            child.setEnabled(true);
            child.setCollided(false);
            if (child.getData() instanceof ElementData) {
                ((ElementData) child.getData()).reset();
            }
        }
    }

    public final void draw(Graphics g, int x, int y) {
        for (int i = 0; i < children.size(); i++) {
            Controller child = (Controller) children.elementAt(i);
            // Hidden children and reference children are skipped.
            if (child.isVisible() && child.getData().isDrawable()) {
                child.getData().draw(g, x + child.getX(), y + child.getY());
            }
        }
    }

    /**
     * Each child is updated with its own controller, not with c.
     */
    public final void update(Controller c) {
        for (int i = 0; i < children.size(); i++) {
            Controller child = (Controller) children.elementAt(i);
            child.getData().update(child);
        }
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
