/*
 * Draws a centered option list inside a striped panel that slides in from the left. Each row is
 * either a single label or a two-entry toggle whose shown entry comes from selectedIndexes. Fire,
 * soft key 1 and a tap all act on the chosen row the same way: a two-entry row flips its entry and
 * toggles sound mute, and any other row is passed by index to the GameScreen given to setListener.
 * paintOptions records each row's position in itemBounds, and handlePointer tests against those
 * positions, so taps only match rows after a paint.
 */
package app.menu;

import com.garlevel.valvirix.GameConfig;
import com.garlevel.valvirix.GameScreen;
import com.garlevel.util.Util;
import app.valvirix.core.SoundManager;
import gfx.GameCanvas;

import javax.microedition.lcdui.Graphics;

public final class OptionMenu extends ListMenu {

	/**
	 * Top of the panel: height minus a half minus a quarter, for example 320 gives 80.
	 */
	private final int cursorOffset;
	
	private int[] selectedIndexes;
    private int itemX;
    private int itemY;
    /**
     * Half the font height; static, so it is shared by all instances.
     */
    private static int itemGap = 0;
    /**
     * Static, so the selection is shared across instances. It is reset on construction and after
     * each command is passed on.
     */
    private static int selectedItem = 0;
    private String[][] options;
    /**
     * Holds each row's drawn x and y; only columns 0 and 1 are written.
     */
    private int[][] itemBounds;
    private GameCanvas font2;
    private GameScreen listener2;
    
    
    public OptionMenu(GameCanvas font, String options[][], String heading, String title, String footer) {
        super(font, options, null, title, null);
        this.cursorOffset = GameConfig.screenHeight - (GameConfig.screenHeight>>1) - (GameConfig.screenHeight>>2);
        this.font2 = font;
        this.options = options;
        itemGap = font.getHeight() >> 1;
        selectedIndexes = new int[this.options.length];
        selectedItem = 0;
        itemBounds = new int[this.options.length][this.options.length];
    }

    public final void layout() {
        if (SoundManager.getInstance().isMuted()) {
            // Row 2 is treated as the sound toggle: entry 1 when muted, 0 otherwise.
            selectedIndexes[2] = 1;
        } else {
            selectedIndexes[2] = 0;
        }
    }

    public final void paintOptions(Graphics g, int x, int y, int width, int height) {
        // Centers the rows and the gaps between them. For example, height 160 with 4 rows of 16
        // pixels and 8-pixel gaps gives 88 pixels, starting 36 pixels down.
        itemY = y + ((height - (font2.charHeight('A') * options.length + itemGap * (options.length - 1))) >> 1);

        for (int i = 0; i < options.length; i++) {
            itemX = x + ((width - font2.stringWidth(options[i][0])) >> 1);

            if (i == selectedItem) {
                font2.setColor(0);
            } else {
                font2.setColor(1);
            }
            
            if (options[i].length == 1) {
                font2.drawString(g, options[i][0], itemX, itemY, 20);
            }
            
            // Toggle rows show the entry that selectedIndexes picks for them.
            if (options[i].length == 2) {
                font2.drawString(g, options[i][selectedIndexes[i]], itemX, itemY, 20);
            }

            itemBounds[i][0] = itemX;
            itemBounds[i][1] = itemY;
            itemY += font2.charHeight('A') + itemGap;
        }
        
        // Restores color 0 after the loop, whatever the last row used.
        font2.setColor(0);
    }

    public final void setListener(GameScreen listener) {
        this.listener2 = listener;
    }
    
    public final void animateIn(Graphics g) {

        int x = slideX;
        int y = cursorOffset;
        int width = GameConfig.screenWidth;
        int height = GameConfig.screenHeight - (GameConfig.screenHeight>>1);
        
        // Draws every second line across the panel: white at the top edge, and at the bottom edge
        // when the height is even; black in between.
        for (int iCounter = y; iCounter <= (y + height); iCounter+=2) {
        	
        	if(iCounter == y)
            {
            	g.setColor(0xffffff);
            	g.drawLine(x, iCounter, x + width, iCounter);
            }
        	else if(iCounter == (y + height))
        	{
        		g.setColor(0xffffff);
            	g.drawLine(x, iCounter, x + width, iCounter);
        	}
        	else
        	{
        		g.setColor(0x000000);
                g.drawLine(x, iCounter, x + width, iCounter);
        	}
        	     
        }
        
        // Each frame moves slideX right by screenWidth / SLIDE_OFFSET and centerX left by the same
        // amount, stopping once slideX reaches 0.
        if (animating) {
            slideX += GameConfig.screenWidth / ListMenu.SLIDE_OFFSET;
            centerX -= GameConfig.screenWidth / ListMenu.SLIDE_OFFSET;

            if (slideX >= 0) {
                animating = false;
            }
        }
    }

    public final void handleKey2(int keyState2) {
        if (Util.isFireKey(keyState2)) {
            if (options[selectedItem].length == 2) {
                toggleChoice();
                SoundManager.getInstance().toggleMute();
            } else {
                if (listener2 != null) {
                    listener2.handleCommand(selectedItem);
                    // The selection returns to the first row only when a listener received the
                    // command.
                    selectedItem = 0;
                }
            }
        }
        if (Util.isUpKey(keyState2)) {
            if (selectedItem > 0) {
                selectedItem--;
            }
        }
        if (Util.isDownKey(keyState2)) {
            if (selectedItem < options.length - 1) {
                selectedItem++;
            }
        }
    }

    public final void toggleChoice() {
        if (options[selectedItem].length == 2) {
            // 1 - i swaps entry 0 and entry 1.
            selectedIndexes[selectedItem] = 1 - selectedIndexes[selectedItem];
        }
    }

    public final boolean handlePointer(int keyState2, int keyState2y) {
        for (int i = 0; i < options.length; i++) {
            // The hit box is as wide as the currently shown entry, and extends half a gap above
            // and below the text line.
            if (Util.isInRect(itemBounds[i][0], itemBounds[i][1] - (itemGap >> 1), font2.stringWidth(options[i][selectedIndexes[i]]), (font2.charHeight('A') + (itemGap >> 1) * 2), keyState2, keyState2y)) {
                selectedItem = i;
                if (options[i].length == 2) {
                    toggleChoice();
                    SoundManager.getInstance().toggleMute();
                } else {
                    if (listener2 != null) {
                        listener2.handleCommand(selectedItem);
                        selectedItem = 0;
                    }
                }
                return true;
            }
        }
        return false;
    }
    
    public final void onSoftKey(int key) {
        // Only key 1 acts here; it does what the fire key does.
        if (key == 1) {
            if (options[selectedItem].length == 2) {
                toggleChoice();
                SoundManager.getInstance().toggleMute();
            } else {
                if (listener2 != null) {
                    listener2.handleCommand(selectedItem);
                    selectedItem = 0;
                }
            }
        }
    }

}
