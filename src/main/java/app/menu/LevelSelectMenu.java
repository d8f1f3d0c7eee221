/*
 * Lets the player pick one of 30 levels from pages of three-by-three wooden cells. Unlocked cells
 * show a number, three rating icons and a marker; locked cells show a lock. loadLevelAssets must
 * run before painting: it loads the images that paintContent and handlePointer measure, sets the
 * header and footer positions, and restores the unlocked count from the record store. paintContent
 * and handlePointer walk the same grid geometry, so taps land on drawn cells. handleKey moves
 * selectedLevel and page, and openSelectedLevel frees the images and switches to state 7 with the
 * chosen level.
 */
package app.menu;

import com.garlevel.valvirix.GameConfig;
import com.garlevel.valvirix.GameScreen;
import com.garlevel.valvirix.ValviRixCanvas;
import com.garlevel.util.ImageResource;
import com.garlevel.util.Util;
import app.valvirix.core.SaveData;
import gfx.GameCanvas;
import listener.MenuListener;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class LevelSelectMenu extends CommandBar implements MenuListener {
   
	/**
	 * Blank rating icons, drawn left to right in this order under every unlocked cell; the filled
	 * versions are overlaid at the same slots.
	 */
	private ImageResource[] levelImages;
    /**
     * A quarter of the splash image height, set in loadLevelAssets; the grid and the arrows are
     * placed below it.
     */
    private static int headerHeight;
    
    /**
     * Three rows of three cells per page.
     */
    private int levelsPerPage;

    /**
     * 30 / 9 = 3, so pages 0 to 3 exist, and the last page holds only indexes 27 to 29.
     */
    private int lastPage;

    /**
     * Height of the grid area below the header, four and a half cell heights, set in
     * loadLevelAssets.
     */
    private int footerY;
    /**
     * Vertical margin in pixels, rescaled by the screen height in the constructor.
     */
    private static int cellMargin = 8;
    /**
     * Horizontal gap between cells, rescaled by the screen width in the constructor.
     */
    private static int cellSpacing = 10;
   
    /**
     * Running y cursor shared by paintContent and handlePointer; each resets it to headerHeight
     * first.
     */
    private int scrollY;
    private int page;
    private int levelCount;
        
    /**
     * Zero-based level index, kept within the current page by paintContent.
     */
    private int selectedLevel; 
    /**
     * Levels whose index is below this count are playable. It is static, so every instance and
     * saveUnlockedLevels share it.
     */
    private static int unlockedLevels = 1;
    private GameCanvas font;
    private String title;
    private static int pageSize = 5;

    public LevelSelectMenu(GameCanvas font, String leftText, String rightText, String title) {
        super(font, leftText, rightText, title);
        this.levelImages = new ImageResource[]{ GameConfig.coinBImage,GameConfig.heartBImage,GameConfig.trophyBImage};
        this.page = 0;
        this.selectedLevel = 0;
        this.font = font;
        this.levelCount = 30;
        this.levelsPerPage = 9;
        this.lastPage = levelCount / levelsPerPage;
        this.title = title;
        listener = this;
        
        /*
         *  Adjusting margin between the cells in case of big screens
         */
        int widthDiff = GameConfig.screenWidth - GameConfig.referenceWidth;
        // Percent by which the screen exceeds the reference size, truncated by integer division.
        // For example, width 360 against a reference of 240 gives 120 * 100 / 240 = 50. A smaller
        // screen gives a negative value.
        int hRatioDiff = (100 * widthDiff) / GameConfig.referenceWidth;
        int heightDiff= GameConfig.screenHeight - GameConfig.referenceHeight;
        int vRatioDiff= (100 * heightDiff) / GameConfig.referenceHeight;
       
        cellMargin=Util.scalePercent(cellMargin,vRatioDiff);
        cellSpacing=Util.scalePercent(cellSpacing,hRatioDiff);
        
    }

    /**
     * The count advances only when index equals the current count, so replaying an earlier level
     * changes nothing. For example, a count of 4 and index 4 gives 5, which is stored as the
     * decimal text "5" that loadLevelAssets parses back.
     */
    public static void saveUnlockedLevels(int index) {
        if (index == unlockedLevels) {
            unlockedLevels = index + 1;
             Util.saveRecord(GameConfig.challengesInfoKey,(unlockedLevels+"").getBytes());
        }
    }
    
   
   
    public final void loadLevelAssets() {
        GameConfig.selectionImage.load();
        GameConfig.arrowImage.load();
        GameConfig.chWoodImage.load();
        GameConfig.coinBImage.load();
        GameConfig.coinCImage.load();
        GameConfig.heartBImage.load();
        GameConfig.heartCImage.load();
        GameConfig.trophyBImage.load();
        GameConfig.trophyCImage.load();
        GameConfig.lockImage.load();
        GameConfig.newImage.load();
        GameConfig.splashImage.load();
        // The header takes a quarter of the splash image height.
        headerHeight = GameConfig.splashImage.getImage().getHeight() >> 2;
        // Four cell heights plus a half; for example, a 40-pixel cell gives 160 + 20 = 180.
        footerY = (GameConfig.chWoodImage.getImage().getHeight() << 2) + (GameConfig.chWoodImage.getImage().getHeight() >> 1);
        
        /*
         *  Adjusting page Size of level menu in case of big screen
         */
        int heightDiff= GameConfig.screenHeight - GameConfig.referenceHeight;
        int vRatioDiff= (100 * heightDiff) / GameConfig.referenceHeight;
        pageSize=Util.scalePercent(pageSize,vRatioDiff);
              
        // With no saved record, the unlocked count keeps its current static value, which starts at
        // 1.
        byte[] challengeBytes = Util.loadRecord(GameConfig.challengesInfoKey);
        if (challengeBytes != null) {
            unlockedLevels = Integer.parseInt(new String(challengeBytes));
        }
        // Opens on the page holding the highest unlocked level. For example, 12 unlocked gives
        // page 11 / 9 = 1 and selectedLevel 11.
        page = (unlockedLevels - 1) / levelsPerPage;
        selectedLevel = unlockedLevels -1;
    }

   /**
    * Unloads the same images loadLevelAssets loads, so loadLevelAssets has to run again before
    * this menu paints.
    */
   private static void releaseLevelAssets() {
        GameConfig.selectionImage.unload();
        GameConfig.arrowImage.unload();
        GameConfig.chWoodImage.unload();
        GameConfig.coinBImage.unload();
        GameConfig.coinCImage.unload();
        GameConfig.heartBImage.unload();
        GameConfig.heartCImage.unload();
        GameConfig.trophyBImage.unload();
        GameConfig.trophyCImage.unload();
        GameConfig.lockImage.unload();
        GameConfig.newImage.unload();
        GameConfig.splashImage.unload();
      
    }

    protected final void paintContent(Graphics g) {
        scrollY = headerHeight;
        
        int levelSelectionStartX;
      
        int ratingStartX;
       
        // Splits the grid area, less the title line, three margins and three cell heights, into
        // two gaps between the three rows. For example, (180 - 16 - 24 - 120) / 2 = 10.
        int verticalspacing = (footerY - GameConfig.mainMenu.getHeight() - ( cellMargin * 3) - 3 * GameConfig.chWoodImage.getImage().getHeight())/2;

        /*
         * This calculates horizontal starting point of the levels icons
         */
    	 int totalHorizontalGap = cellSpacing * 2;
    	 int totalLeveltWidth= GameConfig.chWoodImage.getImage().getWidth() *3;
    	 // Centers three cells and two gaps; for example, screen 240, cell 60 and spacing 10 give
    	 // (240 - 200) / 2 = 20.
    	 levelSelectionStartX=(GameConfig.screenWidth - (totalLeveltWidth + totalHorizontalGap))>> 1; 
     
        int count = 0;
        int start = page * levelsPerPage;
        int end = start + levelsPerPage;
        // Caps the last page at the level count.
        if (end > levelCount) {
            end = levelCount;
        }
        // Pulls the selection into the current page after the page changes by arrow or key. For
        // example, on page 1 a selection of 3 becomes 9, and a selection past the last level
        // becomes end - 1.
        if (selectedLevel < start) {
            selectedLevel = start;
        }
        if (selectedLevel >= end) {
            selectedLevel = end - 1;
        }
        
        if (page <= lastPage) {
            scrollY += cellMargin;
            
            //Paint next arrow
            if (end < levelCount) {
                // The next arrow is centered in the right margin and vertically centered on the
                // grid area; it is drawn only when later levels exist.
                g.drawImage(GameConfig.arrowImage.getImage(), GameConfig.screenWidth - levelSelectionStartX + ((levelSelectionStartX - GameConfig.arrowImage.getImage().getWidth()) >> 1), headerHeight + ((footerY - GameConfig.arrowImage.getImage().getHeight()) >> 1), 0);
            }

            //paint previous arrow
            if (page > 0) {
                // The previous arrow is the same image mirrored, centered in the left margin.
                g.drawRegion(GameConfig.arrowImage.getImage(), 0, 0, GameConfig.arrowImage.getImage().getWidth(), GameConfig.arrowImage.getImage().getHeight(), Sprite.TRANS_MIRROR, (levelSelectionStartX - GameConfig.arrowImage.getImage().getWidth()) >> 1, headerHeight + ((footerY - GameConfig.arrowImage.getImage().getHeight()) >> 1), 0);
            }
            
            /*
             * Paint the title
             */
            GameConfig.mainMenu.setColor(0);
            GameConfig.mainMenu.drawString(g, title, GameConfig.screenWidth>>1, scrollY, Graphics.HCENTER | Graphics.TOP);
            // The same offset that handlePointer adds before its first row.
            scrollY += cellMargin+ GameConfig.mainMenu.getHeight();

            // vertical offset of the rating icons inside a cell
            int ratingOffsetY = (GameConfig.newImage.getImage().getHeight() >> 1) + GameConfig.pauseMenu.getHeight();
            
            // Cells are drawn row by row, three per row, advancing x after each cell.
            for (int iCounter = start; iCounter < end; iCounter += 1) {
            	
            	g.drawImage(GameConfig.chWoodImage.getImage(), levelSelectionStartX,  scrollY, Graphics.TOP | Graphics.LEFT);
            	
            	// Unlocked cells get a number, rating icons and a possible marker; all others get
            	// a lock.
            	if (iCounter < unlockedLevels) {
                	
            	    GameConfig.pauseMenu.setColor(1);
                    GameConfig.pauseMenu.drawString(g, "" + (iCounter + 1) , levelSelectionStartX + Math.abs((GameConfig.chWoodImage.getImage().getWidth() - GameConfig.pauseMenu.stringWidth("" + (iCounter + 1)))>>1), scrollY + (GameConfig.newImage.getImage().getHeight()>>1), Graphics.TOP | Graphics.LEFT);
                  
                	if (iCounter == selectedLevel) {
                	    g.drawImage(GameConfig.selectionImage.getImage(), (levelSelectionStartX - (GameConfig.selectionImage.getImage().getWidth() - GameConfig.selectionImage.getImage().getWidth()>>1)), scrollY - (GameConfig.chWoodImage.getImage().getHeight() - GameConfig.chWoodImage.getImage().getHeight()>>1),Graphics.TOP | Graphics.LEFT);	                	   
                	}
                	
                    //paint rating icons
                    int ratingItemWidth = levelImages[0].getImage().getWidth() * levelImages.length + 3;
                    // Centers three icon widths plus 3 pixels inside the cell.
                    ratingStartX = Math.abs(GameConfig.chWoodImage.getImage().getWidth() - ratingItemWidth) >> 1;
                   
                    for (int j = 0; j < levelImages.length; j++) {
                        g.drawImage(levelImages[j].getImage(), levelSelectionStartX + ratingStartX, scrollY + ratingOffsetY - 1, 0);
                        ratingStartX += levelImages[j].getImage().getWidth() +  1;
                    }
                    
                    // Filled icons reuse the blank icons' slots: the heart sits one icon width
                    // plus 1 pixel in, and the trophy two widths plus 2. This matches the width +
                    // 1 step used for the blanks.
                    ratingStartX = Math.abs(GameConfig.chWoodImage.getImage().getWidth() - ratingItemWidth) >> 1;
                    if (iCounter <= unlockedLevels - 1) {
                        // GameScreen.records holds one SaveData per level, indexed by level.
                        SaveData record = (SaveData) GameScreen.records.elementAt(iCounter);
                        if (record.hasCoin()) {
                            g.drawImage(GameConfig.coinCImage.getImage(), levelSelectionStartX + ratingStartX, scrollY + ratingOffsetY - 1, 0);
                        }
                        if (record.hasHeart()) {
                            g.drawImage(GameConfig.heartCImage.getImage(), levelSelectionStartX + ratingStartX +  GameConfig.heartCImage.getImage().getWidth() + 1, scrollY + ratingOffsetY - 1, 0);
                        }
                        if (record.hasTrophy()) {
                            g.drawImage(GameConfig.trophyCImage.getImage(), levelSelectionStartX + ratingStartX +  (GameConfig.heartCImage.getImage().getWidth() << 1) + 2, scrollY + ratingOffsetY - 1, 0);
                        }
                    }
                    
                     // Both branches mark the highest unlocked cell. With one level unlocked, only
                     // index 0 reaches this code.
                     if (unlockedLevels == 1) {
                            g.drawImage(GameConfig.newImage.getImage(), levelSelectionStartX + (Math.abs((GameConfig.chWoodImage.getImage().getWidth() - GameConfig.newImage.getImage().getWidth())) >> 1) , scrollY - (GameConfig.newImage.getImage().getHeight() >> 1), Graphics.TOP | Graphics.LEFT);                           
                        } else if (iCounter == unlockedLevels - 1) {
                            g.drawImage(GameConfig.newImage.getImage(), levelSelectionStartX + (Math.abs((GameConfig.chWoodImage.getImage().getWidth() - GameConfig.newImage.getImage().getWidth())) >> 1), scrollY - (GameConfig.newImage.getImage().getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
                        }
                } else {
                    font.setColor(1);
                  
                    // Centers the lock image inside the cell.
                    g.drawImage(GameConfig.lockImage.getImage(), levelSelectionStartX + ((GameConfig.chWoodImage.getImage().getWidth() - GameConfig.lockImage.getImage().getWidth()) >> 1), scrollY + (GameConfig.chWoodImage.getImage().getHeight() - GameConfig.lockImage.getImage().getHeight()>>1), 0);
                                       
                	if (iCounter == selectedLevel) {
                        g.drawImage(GameConfig.selectionImage.getImage(), levelSelectionStartX - (GameConfig.selectionImage.getImage().getWidth() - GameConfig.selectionImage.getImage().getWidth() >>1), scrollY - ((GameConfig.chWoodImage.getImage().getHeight() - GameConfig.chWoodImage.getImage().getHeight())>>1), Graphics.TOP | Graphics.LEFT);	                	   
                	
                	}
                    
                }
                // After every third cell, the cursor moves down one row and x returns to the
                // centered start.
                levelSelectionStartX += GameConfig.chWoodImage.getImage().getWidth() +  cellSpacing ;
                count++;
                if (count % 3 == 0) {
                    scrollY +=  GameConfig.chWoodImage.getImage().getHeight()+  verticalspacing ;
                }
                if (count % 3 == 0) {
                    levelSelectionStartX = (GameConfig.screenWidth - (GameConfig.chWoodImage.getImage().getWidth() * 3 + (cellSpacing << 1))) >> 1;
                }
            }
        }
    }

    /**
     * Returns false when the command bar consumed the press; otherwise it returns true even if
     * nothing was hit.
     */
    public final boolean handlePointer(int pointerX, int pointerY) {
        if (!super.handlePointer(pointerX, pointerY)) {
            scrollY = headerHeight;
            int start = page * levelsPerPage;
            int end = start + levelsPerPage;
            if (end > levelCount) {
                end = levelCount;
            }
            
            // Matches paintContent's offset of two margins plus the title line before the first
            // row.
            scrollY += (cellMargin << 1) + GameConfig.mainMenu.getHeight();
            int verticalspacing = (footerY - GameConfig.mainMenu.getHeight() - ( cellMargin * 3) - 3 * GameConfig.chWoodImage.getImage().getHeight())/2;

            int totalHorizontalGap = cellSpacing * 2;
       	 	int totalLeveltWidth= GameConfig.chWoodImage.getImage().getWidth() *3;
       	    int levelX = (GameConfig.screenWidth - (totalLeveltWidth + totalHorizontalGap))>> 1; 

            int count = 0;
            if (end < levelCount) { //Next page arrow
                // The tap area is twice the arrow's size and centered on the drawn arrow, so near
                // misses still turn the page.
                if (Util.isInRect(((GameConfig.screenWidth - levelX + ((levelX - GameConfig.arrowImage.getImage().getWidth()) >> 1)) - (GameConfig.arrowImage.getImage().getWidth() >> 1)), (headerHeight + ((footerY - GameConfig.arrowImage.getImage().getHeight()) >> 1)) - (GameConfig.arrowImage.getImage().getHeight() >> 1), GameConfig.arrowImage.getImage().getWidth() << 1, GameConfig.arrowImage.getImage().getHeight() << 1, pointerX, pointerY)) {
                    page++;
                }
            }

            if (page > 0) { // prev page arrow
                if (Util.isInRect(((levelX - GameConfig.arrowImage.getImage().getWidth()) >> 1) - (GameConfig.arrowImage.getImage().getWidth() >> 1), (headerHeight + ((footerY - GameConfig.arrowImage.getImage().getHeight()) >> 1)) - (GameConfig.arrowImage.getImage().getHeight() >> 1), GameConfig.arrowImage.getImage().getWidth() << 1, GameConfig.arrowImage.getImage().getHeight() << 1, pointerX, pointerY)) {
                    page--;
                }
            }
            
            // A hit cell is selected and opened; openSelectedLevel ignores locked levels.
            for (int iCounter = start; iCounter < end; iCounter += 1) {
                if (Util.isInRect(levelX, scrollY, GameConfig.chWoodImage.getImage().getWidth(), GameConfig.chWoodImage.getImage().getHeight(), pointerX, pointerY)) {
                    selectedLevel = iCounter;
                    openSelectedLevel();
                    break;
                }
                levelX += GameConfig.chWoodImage.getImage().getWidth() + cellSpacing;
                count++;
                if (count % 3== 0) {
                    scrollY += GameConfig.chWoodImage.getImage().getHeight() + verticalspacing;
                }

                if (count % 3 == 0) {
                    levelX = (GameConfig.screenWidth - (GameConfig.chWoodImage.getImage().getWidth() * 3 + (cellSpacing << 1))) >> 1;
                }
            }
            return true;
        }
        return false;
    }

    public final void onSelect(int code) {
        
    }

    public final void onSoftKey(int code) {
        // Code 0 leaves for state 5 and turns off challenge mode; code 1 opens the level.
        if (code == 0) {
            LevelSelectMenu.releaseLevelAssets();
            GameScreen.getInstance().levelProgress.setActive(false);
            ValviRixCanvas.getInstance().setState(5);
        } else if (code == 1) {
            if (selectedLevel < unlockedLevels) {
                openSelectedLevel();
            }
        }
    }

    /**
     * Does nothing for a locked level. Otherwise it frees the images before handing the level
     * index to levelProgress and switching to state 7.
     */
    private void openSelectedLevel() {
        if (selectedLevel < unlockedLevels) {
            LevelSelectMenu.releaseLevelAssets();
            GameScreen.getInstance().levelProgress.setLevel(selectedLevel);
            ValviRixCanvas.getInstance().setState(7);
        }
    }

    public final void onPointerSelect(int code) {
        
    }

    protected final void handleKey(int code) {
        // These are the row counted across all pages and the column 0 to 2. For example, level 13
        // is row 4, column 1.
        int levelX = selectedLevel / 3;
        int levelIconWidth = selectedLevel % 3;
        if (Util.isUpKey(code)) {
                 // Up moves only when the row is not the first row of the page. For example, on
                 // page 1 level 13 becomes row 3, that is level 10.
                 if (levelX > 3 * (page - 1) + 3 && levelX < 3 * page + 3) {
                levelX--;
            }
            selectedLevel = (levelX * 3) + (levelIconWidth);
        } else if (Util.isDownKey(code)) {
            // Down moves only when the row is not the last row of the page.
            if (levelX < 3 * page + 3 - 1 && levelX > 3 * (page - 1) + 3 - 1) {
                levelX++;
            }
            selectedLevel = (levelX * 3) + (levelIconWidth);
        } else if (Util.isLeftKey(code)) {
            if (levelIconWidth > -1) {
                levelIconWidth--;
            }
            // Moving left past column 0 goes to column 2 of the previous page's last row. For
            // example, level 9 on page 1 becomes level 8 on page 0.
            if (levelIconWidth == -1) {
                page--;
                levelIconWidth = 2;
                levelX = 3 * page + 3 - 1;
            }
            // Moving left from page 0 clamps to level 0.
            if (page == -1) {
                page = 0;
                levelX = 0;
                levelIconWidth = 0;
            }
            selectedLevel = (levelX * 3) + (levelIconWidth);
        } else if (Util.isRightKey(code)) {
            if (levelIconWidth < 3) {
                levelIconWidth++;
            }
            // Moving right past column 2 goes to the first cell of the next page. For example,
            // level 2 becomes page 1, level 9.
            if (levelIconWidth == 3) {
                page++;
                levelIconWidth = 0;
                levelX = page * 3;
            }
            // Moving right past the last page returns to the first cell of the last page, which is
            // level 27.
            if (page == lastPage + 1) {
                page = lastPage;
                levelIconWidth = 0;
                levelX = page * 3;
            }
            selectedLevel = (levelX * 3) + (levelIconWidth);
        } else if (Util.isFireKey(code)) {
            openSelectedLevel();
        }
    }

   
}
