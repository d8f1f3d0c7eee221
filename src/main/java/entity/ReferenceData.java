package entity;

import geometry.LineGeometry;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Stands for a level prototype, found by its link id (the prototype's type) when the item enters
 * the stage; until then it is not drawn.
 */
public final class ReferenceData extends ElementData {

    public final void load(InputStream in) throws IOException {
        super.load(in);
        // A single byte, so link ids run from 0 to 255.
        linkId = LineGeometry.readInt(in, 1);
    }

    public final boolean isDrawable() {
        return false;
    }

    public final void draw(Graphics g, int x, int y) {
    }

    /**
     * Zero size means a reference takes no room in layoutChildren apart from the gap.
     */
    public final int getWidth() {
        return 0;
    }

    public final int getHeight() {
        return 0;
    }
}
