package menuex;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Shared image table; layout files refer to the images by their index here.
 */
public final class MenuImages {

    private static MenuImages instance;

    private Vector images = new Vector();

    /**
     * Created on first use, then shared by every menu.
     */
    public static MenuImages getInstance() {
        if (instance == null) {
            instance = new MenuImages();
        }
        return instance;
    }

    /**
     * The table grows as needed; an index that was never set reads back as null.
     */
    public final void setImage(int index, Image image) {
        if (index >= images.size()) {
            // setSize pads with nulls, so skipped indexes read back as null.
            images.setSize(index + 1);
        }
        images.setElementAt(image, index);
    }

    public final Image getImage(int index) {
        // An out-of-range index gives null, so Menu skips the item instead of throwing.
        if (index < 0 || index >= images.size()) {
            return null;
        }
        return (Image) images.elementAt(index);
    }
}
