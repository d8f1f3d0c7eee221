package menuex;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import events.Event;
import events.EventListener;

/**
 * Image-button menu built by MenuLoader. Elements are painted in layout order; one button at a
 * time can have the focus, and activating it sends an event of kind 0 to the listener.
 */
public final class Menu {

    // every element, in layout order
    private Vector items;
    // the buttons only, in layout order
    private Vector buttons = new Vector();
    // index into buttons, -1 when nothing is focused
    private int focus;
    private EventListener listener;

    /**
     * buttons keeps the layout order of the items, and focus indexes buttons, not items.
     */
    Menu(Vector items, boolean touched) {
        this.items = items;
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            if (item.button) {
                buttons.addElement(item);
            }
        }
        // After a touch nothing starts focused, so no highlight shows until a key is used.
        focus = (touched || buttons.size() == 0) ? -1 : 0;
    }

    public final void setListener(EventListener l) {
        listener = l;
    }

    /**
     * Clears the clip area to black first, as nothing else is painted under this menu.
     */
    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        MenuItem focused = focus < 0 ? null : (MenuItem) buttons.elementAt(focus);
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            Image img = MenuImages.getInstance().getImage(item.image);
            if (item == focused && item.selectedImage >= 0) {
                img = MenuImages.getInstance().getImage(item.selectedImage);
            }
            if (img == null) {
                continue;
            }
            g.drawImage(img, item.x, item.y, Graphics.TOP | Graphics.LEFT);
            // A focused button without a selected image gets a 1 px frame just outside it.
            if (item == focused && item.selectedImage < 0) {
                g.setColor(0xffffff);
                // drawRect covers width + 1 pixels, so the frame runs one pixel outside on every
                // side. A 20 px image at x = 10 is framed from 9 to 30.
                g.drawRect(item.x - 1, item.y - 1, img.getWidth() + 1, img.getHeight() + 1);
            }
        }
    }

    /**
     * Only the game action is used. Up and left move to the previous button, down and right to
     * the next one, wrapping around; fire activates the focused button.
     */
    public final void keyPressed(int keyCode, int gameAction) {
        // With no buttons, no key does anything, so focus stays -1.
        int count = buttons.size();
        if (count == 0) {
            return;
        }
        switch (gameAction) {
            case Canvas.UP:
            case Canvas.LEFT:
                // With nothing focused yet, any arrow lands on the first button.
                focus = focus < 0 ? 0 : (focus + count - 1) % count;
                break;
            case Canvas.RIGHT:
            case Canvas.DOWN:
                focus = focus < 0 ? 0 : (focus + 1) % count;
                break;
            case Canvas.FIRE:
                if (focus >= 0) {
                    activate((MenuItem) buttons.elementAt(focus));
                }
                break;
        }
    }

    public final void pointerPressed(int x, int y) {
        // A press away from every button leaves the focus where it was.
        int hit = buttonAt(x, y);
        if (hit >= 0) {
            focus = hit;
        }
    }

    public final void pointerDragged(int x, int y) {
        // the focus follows the pointer, as on a press
        pointerPressed(x, y);
    }

    /**
     * Fires only when the pointer comes up on the button that has the focus.
     */
    public final void pointerReleased(int x, int y) {
        int hit = buttonAt(x, y);
        // A drag moves the focus, so the release fires the button last dragged onto. Releasing on
        // an empty spot fires nothing.
        if (hit >= 0 && hit == focus) {
            activate((MenuItem) buttons.elementAt(hit));
        }
    }

    private void activate(MenuItem item) {
        if (listener != null) {
            // The item goes with the event, so its action number can be read through getState().
            listener.onEvent(new Event(0, item));
        }
    }

    /**
     * Index of the button under the point, or -1. The last one wins where buttons overlap, as it
     * is painted on top.
     */
    private int buttonAt(int x, int y) {
        for (int i = buttons.size() - 1; i >= 0; i--) {
            MenuItem item = (MenuItem) buttons.elementAt(i);
            // The hit test uses the normal image even for the focused button, so the selected
            // image's size never changes the hit area.
            Image img = MenuImages.getInstance().getImage(item.image);
            if (img != null && x >= item.x && x < item.x + img.getWidth()
                    && y >= item.y && y < item.y + img.getHeight()) {
                return i;
            }
        }
        return -1;
    }
}
