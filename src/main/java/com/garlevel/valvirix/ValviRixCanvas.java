/*
 * Main screen of the game, run as a state machine keyed on the int state. A render thread calls
 * repaint in a loop, and paint first advances the logic for the current state, then draws through
 * paintState. The drawing goes either straight to the screen or into a back buffer shown turned 90
 * degrees. setState stores the new state; for the states in stateIds it also starts a
 * StateChangeTask, which loads on another thread and then advances the state again. Key and
 * pointer handlers choose their target by state, and with rotation on, pointer coordinates are
 * turned to match the drawing.
 */
package com.garlevel.valvirix;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.garlevel.util.DisplayUtil;
import com.garlevel.util.Util;

import gfx.GameCanvas;
import gfx.Sprite;
import app.menu.AboutScreen;
import app.menu.LevelSelectMenu;
import app.menu.MainMenu;
import app.menu.Popup;
import app.valvirix.core.SoundManager;

public final class ValviRixCanvas extends Canvas implements Runnable {
    /**
     * Set by the first pointer press and passed to the menu loader when the like prompt is built.
     */
    public static boolean touched = false;

    /**
     * Rebuilt for each ad agent shown when state 11 finds likeCount at 3 or more.
     */
    static Hashtable vservConfigHashTable;
    private static ValviRixCanvas instance = null;


    /**
     * Selects the branch in paint, paintState and every input handler; changed only through
     * setState.
     */
    private int state = 0;


    private AboutScreen aboutScreen;

    /**
     * Set by loadAssets so that releaseAssets unloads only after a load has been attempted;
     * nothing in this class clears it.
     */
    private boolean resourcesLoaded = false;

    private LevelSelectMenu levelSelectMenu;
    private GameScreen gameScreen;
    public MainMenu mainMenu;
    private Popup highScorePopup;

    /**
     * Created on the first rotated paint with width and height swapped, then reused for every
     * later frame.
     */
    private Image backBuffer;
    public BackgroundLayers hud = new BackgroundLayers();

    /**
     * Static, and incremented on each splash frame, so the prompt text is drawn on every other
     * frame.
     */
    private static int blinkCounter = 3;
    /**
     * Vertical position of the splash image in state 3, moved by 2 pixels each frame in paint.
     */
    private int scrollY = GameConfig.maxLives;
    private boolean scrollDown = false;


    /**
     * Reused by run: after each repaint it holds the milliseconds since the previous pass ended,
     * and this decides whether the next pass waits.
     */
    private long frameStartTime = 0;

    private long lastFrameTime = 0;


    // States that start a StateChangeTask when entered
    private int[] stateIds = new int[] {0, 2, 4, 5, 7, 1};

    /**
     * The height of the loading bar band, 15% of the screen height.
     */
    private int barOffset;

    /**
     * setState(0) runs before the render thread starts; the first paint in state 0 draws the logo
     * and moves to state 1, which starts initScreen on a task thread.
     */
    public ValviRixCanvas() {
        instance = this;
        SoundManager.getInstance().loadTracks();
        setFullScreenMode(true);
        setState(0);
        Util.rotateScreen = true;

        try {
            Thread thread = new Thread(this);
            thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static ValviRixCanvas getInstance() {
        return instance;
    }


    /**
     * Runs on the task thread for state 2, so the images and the three scrolling layers built here
     * are ready before splash state 3 draws them. The logo reference is dropped because only state
     * 0 draws it.
     */
    public final void initGameUi() {
        GameConfig.pauseButtonImage.load();
        GameConfig.skyImage.load();
        GameConfig.bg2Image.load();
        GameConfig.bg1Image.load();
        GameConfig.splashImage.load();
        // Builds the small font and stores it in GameConfig.pauseMenu; it is passed to the popup,
        // about and level screens and draws the loading text of state 7.
        GameConfig.pauseMenu = new GameCanvas(Sprite.loadResource("/smallfont__revue.GT"), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+:-/?,.~", false);
        GameConfig.logoImage = null;
        GameScreen.setSpeed(GameConfig.itemSpacing);

        hud.layers[0] = new ScrollingImage(GameConfig.skyImage.getImage(), 0, GameConfig.leftOffset);
        hud.layers[1] = new ScrollingImage(GameConfig.bg1Image.getImage(), GameConfig.buttonGap, GameConfig.midOffset);
        hud.layers[2] = new ScrollingImage(GameConfig.bg2Image.getImage(), GameConfig.buttonY, GameConfig.rightOffset);
    }

    /**
     * Runs on the task thread for state 4 and must finish before setState(5), which calls
     * mainMenu.resetLayout. If building GameScreen throws, gameScreen stays null, so state 9
     * checks it before input and painting.
     */
    public final void initMenus() {
        mainMenu = new MainMenu(GameConfig.mainMenu, "Exit", "Select", "Menu");
        highScorePopup = new Popup(getInstance(), GameConfig.mainMenu, GameConfig.pauseMenu, GameConfig.pauseButtonImage.getImage());
        aboutScreen = new AboutScreen(GameConfig.pauseMenu, "Back", null, "Credits");
        levelSelectMenu = new LevelSelectMenu(GameConfig.pauseMenu, "Back", "OK", "Challenges");
        try {
            gameScreen = new GameScreen(GameConfig.mainMenu, null, null, null);
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each frame has two phases: the first switch updates animation or changes state, and the
     * drawing step then paints whichever state is current afterwards.
     */
    protected final void paint(Graphics g) {
        try {
            switch (state) {
                case 3:
                    this.hud.update();

                    // Bobs the splash image. For example, with maxLives 3 and a splash 160 pixels
                    // high, scrollY starts at 3 and climbs by 2 to 21, the first value not below
                    // 160/8 = 20. It then falls to 5, the first value not above 6, and repeats.
                    if (this.scrollDown) {
                        if (scrollY < GameConfig.splashImage.getImage().getHeight() >> 3) {
                            scrollY += 2;
                        } else {
                            scrollDown = false;
                        }
                    } else if (scrollY > GameConfig.maxLives << 1) {
                        scrollY -= 2;
                    } else {
                        scrollDown = true;
                    }
                    break;

                case 5:
                    hud.update();
                    break;

                case 6:
                    hud.update();
                    break;

                case 7:
                    hud.update();
                    break;

                case 8:
                    this.hud.update();
                    levelSelectMenu.update();
                    break;

                case 9:
                    gameScreen.update();
                    break;

                case 10:
                    this.hud.update();
                    break;

                case 11:
                    // Each paint in state 11 toggles mute. With fewer than 3 likes it moves to 13,
                    // so the next frame opens the like prompt; otherwise it shows two ad agents
                    // and returns without drawing.
                    SoundManager.getInstance().toggleMute();
                    System.out.println("likcount" + FacebookLikeHelper.likeCount);
                    if (FacebookLikeHelper.likeCount < 3) {
                        setState(13);
                    } else {
                        vservConfigHashTable = new Hashtable();
                        vservConfigHashTable.put("analyticsName", "DIAMOND_PICK");
                        vservConfigHashTable.put("propId", "YOUR_PROP_ID");
                        VservAgent vservAgent = new VservAgent(HorseMidlet.instance, vservConfigHashTable);
                        vservAgent.showAtEnd();
                        vservConfigHashTable = new Hashtable();
                        vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
                        vservConfigHashTable.put("showAt", "both");
                        vservConfigHashTable.put("cancelLabel", "Continue");
                        vservConfigHashTable.put("viewMandatory_end", "true");
                        VSERV_BCI_CLASS_000 bciAgent = new VSERV_BCI_CLASS_000(HorseMidlet.instance, vservConfigHashTable);
                        bciAgent.showAtEnd();
                        return;
                    }
                    break;

                case 13:
                    // showFacebookMenu switches to state 12 itself, so the drawing step below
                    // paints the new menu in the same frame.
                    FacebookLikeHelper.showFacebookMenu();
                    break;
            }

            // With rotation on, the scene is drawn on a height-by-width buffer and copied to the
            // screen turned 90 degrees from the top-left corner, so the screens draw in swapped
            // coordinates.
            if (Util.rotateScreen) {
                if (backBuffer == null) {
                    backBuffer = Image.createImage(getHeight(), getWidth());
                }
                paintState(backBuffer.getGraphics());
                // Transform 5 draws the back buffer rotated by 90 degrees
                g.drawRegion(backBuffer, 0, 0, backBuffer.getWidth(), backBuffer.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT90, 0, 0, 0);
            } else {
                paintState(g);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Keys are routed by state. States 0 and 11 ignore input, and in state 12 the two soft keys
     * act on the like prompt while other keys go to its menu.
     */
    protected final void keyPressed(int key) {
        int gameAction = getGameAction(key);

        switch (state) {
            case 0:
                break;

            // Any key leaves the splash: the image is released and state 4 starts the task that
            // builds the menus.
            case 3:
                GameConfig.splashImage.unload();
                setState(4);
                break;

            case 5:
                mainMenu.dispatchInput(key, gameAction);
                break;

            case 6:
                highScorePopup.onSelect(gameAction, key);
                break;

            case 12:
                if (Util.isLeftSoftKey(key)) {
                    FacebookLikeHelper.openFacebookPage();
                } else if (Util.isRightSoftKey(key)) {
                    FacebookLikeHelper.recordLike();
                } else {
                    FacebookLikeHelper.facebookMenu.keyPressed(key, gameAction);
                }
                break;

            case 8:
                levelSelectMenu.dispatchInput(key, gameAction);
                break;

            case 9:
                if (gameScreen != null) {
                    gameScreen.dispatchInput(key, gameAction);
                }
                break;

            case 11:
                break;

            case 10:
                aboutScreen.dispatchInput(key, gameAction);
                break;
        }
    }

    protected final void keyReleased(int keyCode) {
        switch (state) {
            case 12:
                getGameAction(keyCode);
                break;
        }
    }

    /**
     * Rotation maps (x, y) to (y, screenHeight - x); for example, with screenHeight 240, a touch
     * at (40, 100) becomes (100, 200).
     */
    protected final void pointerDragged(int x, int y) {
        // Map touch coordinates onto the rotated screen
        if (Util.rotateScreen) {
            int tempX = x;
            x = y;
            y = GameConfig.screenHeight - tempX;
        }

        if (this.state == 10) {
            this.aboutScreen.handleDrag(x, y);
        } else if (this.state == 6) {
            this.highScorePopup.pointerDragged(x, y);
        } else if (this.state == 12) {
            FacebookLikeHelper.facebookMenu.pointerDragged(x, y);
        }
    }

    protected final void pointerReleased(int x, int y) {
        if (Util.rotateScreen) {
            int tempX = x;
            x = y;
            y = GameConfig.screenHeight - tempX;
        }

        if (this.state == 6) {
            this.highScorePopup.pointerReleased(x, y);
        } else if (this.state == 12) {
            FacebookLikeHelper.facebookMenu.pointerReleased(x, y);
        }
    }


    protected final void pointerPressed(int x, int y) {
        if (Util.rotateScreen) {
            int tempX = x;
            x = y;
            y = GameConfig.screenHeight - tempX;
        }

        if (!touched) {
            touched = true;
        }

        // Pointer presses follow the same routing as keyPressed, including leaving the splash in
        // state 3.
        switch (state) {
            case 8:
                this.levelSelectMenu.handlePointer(x, y);
                break;
            case 9:
                if (this.gameScreen != null) {
                    this.gameScreen.handlePointer(x, y);
                }
                break;
            case 5:
                this.mainMenu.handlePointer(x, y);
                break;
            case 6:
                this.highScorePopup.pointerPressed(x, y);
                break;
            case 12:
                FacebookLikeHelper.facebookMenu.pointerPressed(x, y);
                break;
            case 0:
                break;
            case 3:
                GameConfig.splashImage.unload();
                this.setState(4);
                break;
            case 11:
                break;
            case 10:
                this.aboutScreen.handlePointer(x, y);
                break;
        }
    }


    public final int getGameAction(int key) {
        return super.getGameAction(key);
    }

    /**
     * Draws the current state; states 1, 11 and 13 draw nothing here.
     */
    private void paintState(Graphics g) {
        switch (state) {
            case 0:
                g.setColor(0xffffff);
                g.fillRect(0, 0, getWidth(), getHeight());
                // The logo is loaded on the first state-0 frame; initGameUi later sets it back to
                // null.
                if (GameConfig.logoImage == null) {
                    try {
                        GameConfig.logoImage = Image.createImage("/logo.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // With rotation the target is the swapped back buffer, so the canvas height
                // centres the logo horizontally and the width centres it vertically.
                if (Util.rotateScreen) {
                    g.drawImage(GameConfig.logoImage, (getHeight() >> 1) - (GameConfig.logoImage.getWidth() >> 1), (getWidth() >> 1) - (GameConfig.logoImage.getHeight() >> 1), 0);
                } else {
                    // Shift binds looser than subtraction, so each coordinate is (size - logo
                    // size) / 2, which centres the logo.
                    g.drawImage(GameConfig.logoImage, getWidth() - GameConfig.logoImage.getWidth() >> 1, getHeight() - GameConfig.logoImage.getHeight() >> 1, 20);
                }
                // Drawing the logo moves startup on: state 1 starts the task that runs initScreen.
                setState(1);
                break;

            case 2:
                g.setColor(0);
                g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

                // For example, a screen 320 high gives barOffset 48, lines at y 272 and 274, and
                // the text placed at 270.
                barOffset = GameConfig.screenHeight * 15 / 100;

                g.setColor(0xffff00);
                g.drawLine(0, GameConfig.screenHeight - barOffset, GameConfig.screenWidth, GameConfig.screenHeight - barOffset);
                g.drawLine(0, GameConfig.screenHeight - barOffset + 2, GameConfig.screenWidth, GameConfig.screenHeight - barOffset + 2);
                GameConfig.mainMenu.drawString(g, "Loading...", 2, GameConfig.screenHeight - barOffset - 2, 36);
                break;

            case 3:
                hud.paint(g);
                g.drawImage(GameConfig.splashImage.getImage(), GameConfig.screenWidth - GameConfig.splashImage.getImage().getWidth() >> 1, this.scrollY, 20);
                if (GameConfig.mainMenu != null) {
                    GameConfig.mainMenu.setColor(1);
                }
                if (blinkCounter++ % 2 == 0) {
                    GameConfig.mainMenu.drawText(g, "Touch/Fire to Continue", 0, GameConfig.screenHeight - (GameConfig.mainMenu.getHeight() << 1), GameConfig.screenWidth, GameConfig.mainMenu.getHeight() << 1, 17);
                }
                GameConfig.mainMenu.setColor(0);
                break;

            case 4:
                hud.paint(g);

                barOffset = GameConfig.screenHeight * 15 / 100;
                g.setColor(0xffff00);
                g.drawLine(0, GameConfig.screenHeight - barOffset, GameConfig.screenWidth, GameConfig.screenHeight - barOffset);
                g.drawLine(0, GameConfig.screenHeight - barOffset + 2, GameConfig.screenWidth, GameConfig.screenHeight - barOffset + 2);
                GameConfig.mainMenu.drawString(g, "Loading...", 2, GameConfig.screenHeight - barOffset - 2, 36);
                break;

            case 5:
                hud.paint(g);
                mainMenu.paint(g);
                break;

            case 6:
                hud.paint(g);
                highScorePopup.paint(g);
                break;

            case 7:
                hud.paint(g);

                barOffset = GameConfig.screenHeight * 15 / 100;

                g.setColor(0xffff00);
                g.drawLine(0, GameConfig.screenHeight - barOffset, GameConfig.screenWidth, GameConfig.screenHeight - barOffset);
                g.drawLine(0, GameConfig.screenHeight - barOffset + 2, GameConfig.screenWidth, GameConfig.screenHeight - barOffset + 2);
                // Uses the small font, unlike the loading screens of states 2 and 4.
                GameConfig.pauseMenu.drawString(g, "Loading...", 2, GameConfig.screenHeight - barOffset - 2, 36);
                break;

            case 8:
                this.hud.paint(g);
                this.levelSelectMenu.paint(g);
                break;

            case 9:
                if (this.gameScreen != null) {
                    this.gameScreen.paint(g);
                }
                break;

            case 10:
                this.hud.paint(g);
                this.aboutScreen.paint(g);
                break;

            case 11:
                break;

            case 12:
                FacebookLikeHelper.facebookMenu.paint(g);
                break;
        }
    }

    /**
     * Frame pacing loop: each pass yields until 83 ms have passed, unless frameStartTime is
     * already 41 or more, and then requests a repaint. frameStartTime then becomes the time since
     * the previous pass ended. A pass that waited the full 83 ms therefore makes the next pass
     * skip its wait, so repaints are requested in pairs about every 83 ms.
     */
    public final void run() {
        try {
            while (true) {
                long sleepStartTime = System.currentTimeMillis();
                for (long sleepStartTime2 = System.currentTimeMillis(); sleepStartTime2 - sleepStartTime < 83 && this.frameStartTime < 41; sleepStartTime2 = System.currentTimeMillis()) {
                    Thread.yield();
                }
                this.frameStartTime = System.currentTimeMillis();
                repaint();
                this.frameStartTime = System.currentTimeMillis() - this.lastFrameTime;
                this.lastFrameTime = System.currentTimeMillis();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called from the paint, input and task threads. For any state in stateIds the calling thread
     * sleeps 200 ms and then starts a StateChangeTask, so those changes block the caller briefly.
     */
    public final void setState(int state) {
        this.state = state;
        // Entering the main menu restarts track 0 and lays the menu out again, which needs
        // initMenus to have run.
        if (state == 5) {
            SoundManager.getInstance().playTrack(0);
            mainMenu.resetLayout();
        }

        for (int i = 0; i < stateIds.length; i++) {
            if (stateIds[i] == this.state) {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {

                }
                Thread.yield();
                new StateChangeTask(this, state);
            }
        }
        // Per-state setup that runs on the calling thread after any task is started: the popup
        // gets the best score, the game screen is put in its state 1, the about screen lays out
        // and the level screen loads its assets.
        switch (state) {
            case 6:
                this.highScorePopup.setScore(GameScreen.bestScore);
                break;

            case 9:
                GameScreen.getInstance().setState(1);
                break;

            case 10:
                this.aboutScreen.layout();
                break;

            case 8:
                this.levelSelectMenu.loadLevelAssets();
                break;
        }
    }

    /**
     * Runs on the task thread for state 7, before game state 9. Error is caught as well, so a
     * failed load, such as running out of memory, still leads to state 9.
     */
    public final void loadAssets() {
        resourcesLoaded = true;
        try {
            GameConfig.gunImage.load();
            GameConfig.heartLoImage.load();
            GameConfig.heartLoBImage.load();
            GameConfig.coinLoImage.load();
            GameConfig.coinLoBImage.load();
            GameConfig.trophyLoImage.load();
            GameConfig.trophyLoBImage.load();
            GameConfig.popDownlineImage.load();
            GameConfig.popLeftDownImage.load();
            GameConfig.popLeftMidImage.load();
            GameConfig.popLeftTopImage.load();
            GameConfig.popRightDownImage.load();
            GameConfig.popRightMidImage.load();
            GameConfig.popRightTopImage.load();
            GameConfig.popTopLineImage.load();
            GameConfig.upButtonImage.load();
            GameConfig.shootButtonImage.load();
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the task thread each time the main menu (state 5) is entered, freeing the game
     * images once a load has happened.
     */
    public final void releaseAssets() {
        if (this.resourcesLoaded) {
            GameConfig.trophyLoImage.unload();
            GameConfig.gunImage.unload();
            GameConfig.heartLoImage.unload();
            GameConfig.heartLoBImage.unload();
            GameConfig.coinLoImage.unload();
            GameConfig.coinLoBImage.unload();
            GameConfig.trophyLoImage.unload();
            GameConfig.trophyLoBImage.unload();
            GameConfig.popDownlineImage.unload();
            GameConfig.popLeftDownImage.unload();
            GameConfig.popLeftMidImage.unload();
            GameConfig.popLeftTopImage.unload();
            GameConfig.popRightDownImage.unload();
            GameConfig.popRightMidImage.unload();
            GameConfig.popRightTopImage.unload();
            GameConfig.popTopLineImage.unload();
            GameConfig.upButtonImage.unload();
            GameConfig.shootButtonImage.unload();
        }
    }

    /**
     * Runs on the task thread for state 1. With rotation, the screen size is taken with width and
     * height swapped to match the back buffer. The big font built here draws the loading screen of
     * state 2, which is set only after this returns.
     */
    public final void initScreen() {
        try {
            if (Util.rotateScreen) {
                GameConfig.screenWidth = getHeight();
                GameConfig.screenHeight = getWidth();
            } else {
                GameConfig.screenWidth = getWidth();
                GameConfig.screenHeight = getHeight();
            }
            DisplayUtil.init();
            DisplayUtil.register(this);
            GameConfig.mainMenu = new GameCanvas(Sprite.loadResource("/bigfont_revue.GT"), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+:-/?,.~", false);
            GameConfig.scaleLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When the canvas is shown again, track 0 resumes in the main menu, level select and about
     * states unless sound is muted.
     */
    protected final void showNotify() {
        if (!SoundManager.getInstance().isMuted()) {
            if (this.state == 5 || this.state == 8 || this.state == 10) {
                SoundManager.getInstance().playTrack(0);
            }
        }
    }

    /**
     * Stops the player when sound is on and pauses the game screen if it exists, whatever the
     * state.
     */
    protected final void hideNotify() {
        if (!SoundManager.getInstance().isMuted()) {
            SoundManager.getInstance().stopPlayer();
        }
        if (this.gameScreen != null) {
            this.gameScreen.pause();
        }
    }

    public final int getState() {
        return this.state;
    }
}
