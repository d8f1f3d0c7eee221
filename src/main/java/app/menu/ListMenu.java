/*
 * Vertical list of text rows centred on the screen, where a row with one string is a plain entry
 * and a row with two strings is a toggle whose shown string is picked by selections. After
 * resetLayout the rows slide in from the right on each paint, and taps are ignored until the slide
 * ends. Up and down keys move the highlight with wrap-around, and fire flips a toggle row and
 * notifies the listener. A tapped row is selected; toggle rows flip and switch mute, and plain
 * rows go to the listener's pointer callback.
 */
package app.menu;

import com.garlevel.valvirix.GameConfig;
import com.garlevel.valvirix.ValviRixCanvas;
import com.garlevel.util.Util;
import app.valvirix.core.SoundManager;
import gfx.GameCanvas;

import javax.microedition.lcdui.Graphics;

public class ListMenu extends CommandBar {

    private int totalHeight;
    /**
     * Starts off-screen to the left and advances each frame; reaching its threshold ends the
     * slide.
     */
    protected int slideX;
    /**
     * Horizontal centre of the rows while sliding, moving left from past the right edge.
     */
    protected int centerX;
    protected boolean animating = true;
    /**
     * Static, so every list shares one top position and the last resetLayout sets it.
     */
    private static int listTop;
    private String[][] items;
    /**
     * Chosen string index, 0 or 1, for each row; it is read for every row but only changed on
     * two-string rows.
     */
    private int[] selections;
    protected int selected = 0;
    /**
     * Also the divisor of the slide step, so it must be nonzero; itemSpacing 20 gives 10.
     */
    public static final int SLIDE_OFFSET = GameConfig.itemSpacing >> 1;
    private GameCanvas font;

    public ListMenu(GameCanvas font, String[][] items, String leftText, String rightText, String title) {
        super(font, leftText, rightText, title);
        this.selections = new int[items.length];
        this.items = items;
        this.font = font;
        resetLayout();
    }

    /**
     * Rows are spaced 1.5 times the height of 'A'. With a char height of 12, the pitch is 18; five
     * rows give totalHeight 90, and screenHeight 320 gives listTop 160 - 45 = 115.
     */
    public final void resetLayout() {
        // The soft key labels sit on the bottom line of every screen.
        super.layout();
        slideX = -(GameConfig.screenWidth + SLIDE_OFFSET);
        centerX = GameConfig.screenWidth + SLIDE_OFFSET;
        animating = true;
        totalHeight = (font.charHeight('A') + (font.charHeight('A') >> 1)) * items.length;
        listTop = (GameConfig.screenHeight >> 1) - (totalHeight >> 1);
    }

    /**
     * The animation advances once per paint, before the rows are drawn. The highlighted row uses
     * colour 0; rows of any other length draw nothing but still take up a row.
     */
    protected final void paintContent(Graphics g) {
        animateIn(g);
        int y = listTop;
        for (int i = 0; i < items.length; i++) {
            if (selected == i) {
                font.setColor(0);
            } else {
                font.setColor(1);
            }
            if (items[i].length == 1) {
                if (animating) {
                    font.drawString(g, items[i][0], centerX, y, Graphics.TOP | Graphics.HCENTER);
                } else {
                    font.drawString(g, items[i][0], GameConfig.screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
                }
            } else if (items[i].length == 2) {
                if (animating) {
                    font.drawString(g, items[i][selections[i]], centerX, y, Graphics.TOP | Graphics.HCENTER);
                } else {
                    font.drawString(g, items[i][selections[i]], GameConfig.screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
                }
            }
            y += font.charHeight('A') + (font.charHeight('A') >> 1);
        }
        font.setColor(1);
    }

    /**
     * Returns true only when a soft key took the tap. Each row's hit box is its text width,
     * centred, starting half a char above the row top and reaching stringHeight plus half a char.
     * A plain row hit calls onPointerSelect and then resets the highlight to row 0.
     */
    public boolean handlePointer(int x, int y) {
        if (animating) {
            return false;
        }
        int top = listTop;
        if (!super.handlePointer(x, y)) {
            for (int i = 0; i < items.length; i++) {
                if (Util.isInRect((GameConfig.screenWidth - font.stringWidth(items[i][selections[i]])) >> 1, top - (font.charHeight('A') >> 1),
                        font.stringWidth(items[i][selections[i]]), font.stringHeight(items[i][selections[i]]) + (font.charHeight('A') >> 1), x, y)) {
                    selected = i;
                    if (items[i].length == 2) {
                        toggleChoice();
                        SoundManager.getInstance().toggleMute();
                    } else if (listener != null) {
                        listener.onPointerSelect(selected);
                        selected = 0;
                    }
                }
                top += font.charHeight('A') + (font.charHeight('A') >> 1);
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Flips 0 to 1 and 1 to 0, only for two-string rows.
     */
    protected void toggleChoice() {
        if (items[selected].length == 2) {
            selections[selected] = 1 - selections[selected];
        }
    }

    /**
     * Row index 2 is fixed here, so the list needs at least three rows. True shows choice 0 and
     * plays track 0 when the canvas state is 5.
     */
    public final void setOption(boolean set) {
        if (set) {
            selections[2] = 0;
            if (ValviRixCanvas.getInstance().getState() == 5) {
                SoundManager.getInstance().playTrack(0);
            }
        } else {
            selections[2] = 1;
        }
    }

    /**
     * With screenWidth 240 and SLIDE_OFFSET 10, each frame steps 24. slideX starts at -250 and the
     * threshold is -(30 + 10 + 60) = -100, so the seventh frame reaches -82 and stops the slide.
     * The rows are then drawn at the true centre.
     */
    public void animateIn(Graphics g) {
        if (animating) {
            slideX += GameConfig.screenWidth / SLIDE_OFFSET;
            centerX -= GameConfig.screenWidth / SLIDE_OFFSET;
            if (slideX >= -((GameConfig.screenWidth >> 3) + SLIDE_OFFSET + (GameConfig.screenWidth >> 2))) {
                animating = false;
            }
        }
    }

    /**
     * Fire calls onSelect for every row, toggles included, which the pointer path does not do for
     * toggles.
     */
    protected final void handleKey(int k) {
        if (Util.isUpKey(k)) {
            selected = selected > 0 ? selected - 1 : items.length - 1;
        } else if (Util.isDownKey(k)) {
            selected = selected < items.length - 1 ? selected + 1 : 0;
        } else if (Util.isFireKey(k)) {
            if (items[selected].length == 2) {
                toggleChoice();
                SoundManager.getInstance().toggleMute();
            }
            if (listener != null) {
                listener.onSelect(selected);
            }
        }
    }
}
