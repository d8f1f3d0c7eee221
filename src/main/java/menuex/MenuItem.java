package menuex;

/**
 * One element of a layout: a plain picture, or a button that can take the focus and fire its
 * action number.
 */
public final class MenuItem {

    /**
     * Menu puts only items with this set in its focus list.
     */
    boolean button;
    /**
     * An index into MenuImages. This image also sets the hit area.
     */
    int image;
    // -1 when the button has no image of its own for the focused look
    int selectedImage;
    // position on screen, already scaled
    int x;
    int y;
    /**
     * 0 for pictures, as MenuLoader writes them.
     */
    int action;

    MenuItem(boolean button, int image, int selectedImage, int x, int y, int action) {
        this.button = button;
        this.image = image;
        this.selectedImage = selectedImage;
        this.x = x;
        this.y = y;
        this.action = action;
    }

    /**
     * The action number from the layout; 0 for pictures.
     */
    public final int getState() {
        return action;
    }
}
