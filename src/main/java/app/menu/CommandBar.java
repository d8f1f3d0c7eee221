/*
 * Abstract base for menu screens that show a left and a right soft-key label along the bottom of
 * the screen. Subclasses supply paintContent and handleKey: paint draws the content first and the
 * labels over it, and dispatchInput reports soft keys to the listener before passing the key code
 * on. Soft keys reach the listener as index 0 for left and 1 for right, from keys or taps alike.
 * The label position lives in static GameConfig fields that layout writes and paint reads, so
 * layout must run before the first paint.
 */
package app.menu;

import com.garlevel.valvirix.GameConfig;
import com.garlevel.valvirix.GameScreen;
import com.garlevel.util.Util;
import listener.MenuListener;
import gfx.GameCanvas;

import javax.microedition.lcdui.Graphics;

public abstract class CommandBar {
    public MenuListener listener;
    public String leftText;
    public String rightText;

    public CommandBar(GameCanvas font, String leftText, String rightText, String title) {
        this.leftText = leftText;
        this.rightText = rightText;
    }

    /**
     * The position is shared by every bar on the screen; for example, screenHeight 320 and a font
     * height of 14 give softKeyY = 320 - 16 = 304.
     */
    public void layout() {
        GameConfig.softKeyX = 1;
        if (rightText != null) {
            GameConfig.pauseMenu.stringWidth(rightText);
        }
        // soft key labels sit on the bottom line of the screen
        GameConfig.softKeyY = GameConfig.screenHeight - (GameConfig.pauseMenu.getHeight() + 2);
    }

    protected abstract void paintContent(Graphics g);

    protected abstract void handleKey(int k);

    /**
     * The colour is set to 1 before the content is painted, so subclasses start from a known
     * colour; the labels then use colour 0, or colour 1 on level 29.
     */
    public final void paint(Graphics g) {
        GameConfig.pauseMenu.setColor(1);
        paintContent(g);
        if (GameScreen.getInstance().levelProgress.getLevel() == 29) {
            GameConfig.pauseMenu.setColor(1);
        } else {
            GameConfig.pauseMenu.setColor(0);
        }
        if (leftText != null) {
            GameConfig.pauseMenu.drawString(g, leftText, GameConfig.softKeyX, GameConfig.softKeyY, Graphics.TOP | Graphics.LEFT);
        }
        // A right label equal to "Pause" is replaced by the pause button image, whose top is
        // placed one image height above the screen bottom so it rests on the bottom edge.
        if ((rightText != null) && !Util.stringEquals(rightText, "Pause")) {
            if (rightText != null) {
                GameConfig.pauseMenu.drawString(g, rightText.toString(), GameConfig.screenWidth - 2, GameConfig.softKeyY, Graphics.TOP | Graphics.RIGHT);
            }
        } else if ((rightText != null) && Util.stringEquals(rightText, "Pause")) {
            g.drawImage(GameConfig.pauseButtonImage.getImage(), GameConfig.screenWidth - 2, GameConfig.screenHeight - GameConfig.pauseButtonImage.getImage().getHeight(), Graphics.TOP | Graphics.RIGHT);
        }
    }

    /**
     * A soft key is reported only when its label exists; handleKey still receives every keyCode,
     * soft keys included.
     */
    public final void dispatchInput(int key, int keyCode) {
        if ((listener != null)) {
            if ((leftText != null) && Util.isLeftSoftKey(key)) {
                listener.onSoftKey(0);
            } else if ((rightText != null) && Util.isRightSoftKey(key)) {
                listener.onSoftKey(1);
            }
        }
        handleKey(keyCode);
    }

    public void update() {
    }

    /**
     * Both hit areas share a bottom band twice the pause image height; with a 20-pixel image the
     * band starts 40 pixels above the screen bottom. Left is tested first, and a hit counts only
     * when a listener is set.
     */
    public boolean handlePointer(int x, int y) {
        if ((leftText != null) && Util.isInRect(GameConfig.softKeyX, GameConfig.screenHeight - (GameConfig.pauseButtonImage.getImage().getHeight() << 1),
                GameConfig.softKeyX + GameConfig.mainMenu.stringWidth(leftText), GameConfig.pauseButtonImage.getImage().getHeight() << 1, x, y)
                && listener != null) {
            listener.onSoftKey(0);
            return true;
        }
        if ((rightText != null) && Util.isInRect(GameConfig.screenWidth - GameConfig.mainMenu.stringWidth(rightText),
                GameConfig.screenHeight - (GameConfig.pauseButtonImage.getImage().getHeight() << 1),
                GameConfig.mainMenu.stringWidth(rightText), GameConfig.pauseButtonImage.getImage().getHeight() << 1, x, y)
                && listener != null) {
            listener.onSoftKey(1);
            return true;
        }
        return false;
    }
}
