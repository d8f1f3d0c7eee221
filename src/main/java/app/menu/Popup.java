/*
 * Thin wrapper that builds a PopupView covering the full screen and forwards painting, the score
 * and pointer events to it. The constructor supplies a plain medium system font drawn in white
 * alongside the given title and body fonts and icon, and it registers this wrapper as the view's
 * owner.
 */
package app.menu;

import com.garlevel.valvirix.GameConfig;
import com.garlevel.valvirix.ValviRixCanvas;
import com.garlevel.valvirix.HorseMidlet;
import gfx.GameCanvas;
import popup.PopupView;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Popup {

    private PopupView view;

    public Popup(ValviRixCanvas canvas, GameCanvas titleFont, GameCanvas bodyFont, Image icon) {
        // The font colour 0xffffff is white.
        GameCanvas font = new GameCanvas(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        font.setColor(0xffffff);
        view = new PopupView(canvas, Display.getDisplay(HorseMidlet.getInstance()), GameConfig.screenWidth, GameConfig.screenHeight,
                font, titleFont, bodyFont, icon, "AmazingCowboy");
        view.setOwner(this);
    }

    public final void paint(Graphics g) {
        view.paint(g);
    }

    public final void setScore(int score) {
        view.setScore(score);
    }

    public final void onSelect(int idx, int key) {
        view.select(idx);
    }

    public final void pointerDragged(int x, int y) {
        view.pointerDragged(x, y);
    }

    public final void pointerPressed(int x, int y) {
        view.pointerPressed(x, y);
    }

    public final void pointerReleased(int x, int y) {
        view.pointerReleased(y);
    }
}
