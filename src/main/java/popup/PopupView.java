package popup;

import app.menu.Popup;
import com.garlevel.valvirix.ValviRixCanvas;
import gfx.GameCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * High Score screen (canvas state 6): title, icon, game name and best score, with a "Back" label at
 * the bottom left. Any key, or a tap on the bottom band, goes back to the main menu.
 */
public final class PopupView {

    private ValviRixCanvas canvas;
    private int width;
    private int height;
    private GameCanvas font;
    private GameCanvas titleFont;
    private GameCanvas bodyFont;
    private Image icon;
    private String name;
    private int score;

    /**
     * The display is not needed by this screen. font is the system font, its colour set by the
     * caller; it is only used for the "Back" label.
     */
    public PopupView(ValviRixCanvas canvas, Display display, int width, int height, GameCanvas font,
            GameCanvas titleFont, GameCanvas bodyFont, Image icon, String name) {
        this.canvas = canvas;
        this.width = width;
        this.height = height;
        this.font = font;
        this.titleFont = titleFont;
        this.bodyFont = bodyFont;
        this.icon = icon;
        this.name = name;
    }

    /** The screen needs nothing from its owner. */
    public final void setOwner(Popup owner) {
    }

    /**
     * Draws over the background the canvas has already painted.
     */
    public final void paint(Graphics g) {
        // Every block is centred on the middle of the screen.
        int x = width >> 1;
        int y = 4;
        titleFont.setColor(0);
        titleFont.drawString(g, "High Score", x, y, Graphics.TOP | Graphics.HCENTER);
        // Each block moves y down by its own height plus a small gap.
        y += titleFont.getHeight() + 6;
        if (icon != null) {
            g.drawImage(icon, x, y, Graphics.TOP | Graphics.HCENTER);
            y += icon.getHeight() + 4;
        }
        bodyFont.setColor(0);
        bodyFont.drawString(g, name, x, y, Graphics.TOP | Graphics.HCENTER);
        y += bodyFont.getHeight() + 4;
        bodyFont.drawString(g, String.valueOf(score), x, y, Graphics.TOP | Graphics.HCENTER);
        // Anchored by its bottom-left corner, 2 px in from each edge.
        font.drawString(g, "Back", 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * The canvas calls this on entering state 6 with GameScreen.bestScore, the score shown. Key
     * presses come through select().
     */
    public final void setScore(int score) {
        this.score = score;
    }

    /**
     * Any key goes back to the main menu.
     */
    public final void select(int gameAction) {
        // gameAction is ignored; state 5 is the main menu.
        canvas.setState(5);
    }

    /**
     * A tap on the bottom band, the full width of the screen at the height of the "Back" label,
     * goes back to the main menu.
     */
    public final void pointerPressed(int x, int y) {
        // The band is the font height plus 4 px, up from the bottom. With a 16 px font on a 320 px
        // screen, that is y >= 300.
        if (y >= height - font.getHeight() - 4) {
            canvas.setState(5);
        }
    }

    public final void pointerDragged(int x, int y) {
        // nothing to drag on this screen
    }

    public final void pointerReleased(int y) {
        // the press already did the work
    }
}
