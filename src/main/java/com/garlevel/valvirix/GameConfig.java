/*
 * Holds the game's tunable numbers as mutable statics, laid out for a 320 by 240 reference screen,
 * together with the image resources, menu labels and shared canvases that other classes read. The
 * host sets screenWidth and screenHeight, then calls scaleLayout, which rewrites positions, speeds
 * and steps in place by the percentage the real screen differs from the reference. HorseEntity
 * reads several of these values, such as horseStartX, groundY, rejumpMinY and itemSpacing, when it
 * resets, jumps and sinks. Values read at those moments are scaled only if scaleLayout has already
 * run.
 */
package com.garlevel.valvirix;

import com.garlevel.util.ImageResource;
import com.garlevel.util.Util;
import gfx.GameCanvas;
import gfx.Sprite;
import javax.microedition.lcdui.Image;

/**
 * Central configuration holder for all game resources.
 */
public final class GameConfig {

    /* Screen dimensions */
    public static int screenHeight;
    /**
     * Both sizes stay zero until the host sets them. scaleLayout and HorseEntity's sinking check
     * read them, and with a zero size scaleLayout would compute (100 * (0 - 240)) / 240 = -100
     * percent.
     */
    public static int screenWidth;

    /* HUD and common positions */
    public static int hudX = 55;
    public static int hudY = 40;
    public static int pauseX = 210;
    public static int pauseY = 155;
    /* Soft key labels */
    public static int softKeyX = 1;
    public static int softKeyY = 0;

    /* UI metrics */
    public static int itemSpacing = 16;
    public static int itemHeight = 26;
    /**
     * These three offsets keep their ratio to itemSpacing, which is also the distance HorseEntity
     * drops per update while sinking. scaleLayout multiplies each offset by the new spacing over
     * the old one instead of giving them a percentage of their own.
     */
    public static int leftOffset = -12;
    public static int midOffset = -10;
    public static int rightOffset = -8;
    public static int shotSpeed = 15;
    public static int trailSpeed = 25;
    public static int timedTrapDrift = 2;

    /**
     * Item types that the stage draws before the depth-sorted items.
     */
    public static final int[] frontTypes = new int[] {
        0, 1, 2, 25, 40, 24, 37
    };

    /* Generic positions */
    public static int endItemType = 35;
    public static String challengesInfoKey = "CHALLENGS_INFO";
    public static int buttonY = 140;
    public static int buttonGap = 70;
    public static int groundY = 210;
    /**
     * At reference size the ground is at 210. A fresh horse jump is allowed while standing or
     * while y is past 200, which is the last 10 pixels above the ground. A rider launch needs y
     * above 190.
     */
    public static int rejumpMinY = 200;
    public static int riderJumpMaxY = 190;
    public static int horseStartX = 30;
    public static int jumpStep = 80;
    public static int jumpSpeed = 70;

    /**
     * Both branches of the rider launch in HorseEntity.tryJump use riderJumpStep. boostedJumpStep
     * replaces jumpStep for the horse's own trajectory while the speed boost is active.
     */
    public static int riderJumpStep = 90;
    public static int boostedJumpStep = 100;
    public static int lateRiderJumpSpeed = 20;
    public static int groundRiderJumpSpeed = 90;
    public static int riderJumpSpeed = 40;

    public static int maxLives = 3;
    public static int pitSpeed = 9;
    public static int spikeSpeed = 8;
    public static int dropTrapSpeed = 5;
    public static int jumperSpeed = 60;

    /* Images */
    public static final ImageResource skyImage = new ImageResource("sky", (byte) 0);
    public static final ImageResource bg1Image = new ImageResource("bg_1", (byte) 0);
    public static final ImageResource bg2Image = new ImageResource("bg_2", (byte) 0);
    public static final ImageResource pauseButtonImage = new ImageResource("pause_button", (byte) 0);
    public static final ImageResource gunImage = new ImageResource("gun", (byte) 0);

    public static final ImageResource heartLoImage = new ImageResource("heart_lo", (byte) 0);
    public static final ImageResource heartLoBImage = new ImageResource("heart_lo_b", (byte) 0);
    public static final ImageResource coinLoImage = new ImageResource("coin_lo", (byte) 0);
    public static final ImageResource coinLoBImage = new ImageResource("coin_lo_b", (byte) 0);
    public static final ImageResource trophyLoImage = new ImageResource("torphy_lo", (byte) 0);
    public static final ImageResource trophyLoBImage = new ImageResource("torphy_lo_b", (byte) 0);
    public static final ImageResource selectionImage = new ImageResource("selection", (byte) 0);
    public static final ImageResource arrowImage = new ImageResource("arrow_01", (byte) 0);

    /* UI images */
    public static final ImageResource chWoodImage = new ImageResource("ch_wood", (byte) 0);
    public static final ImageResource coinBImage = new ImageResource("coin_b", (byte) 0);
    public static final ImageResource coinCImage = new ImageResource("coin_c", (byte) 0);
    public static final ImageResource heartBImage = new ImageResource("heart_b", (byte) 0);
    public static final ImageResource heartCImage = new ImageResource("heart_c", (byte) 0);
    public static final ImageResource trophyBImage = new ImageResource("trophy_b", (byte) 0);
    public static final ImageResource trophyCImage = new ImageResource("trophy_c", (byte) 0);
    public static final ImageResource lockImage = new ImageResource("lock", (byte) 0);
    public static final ImageResource newImage = new ImageResource("new", (byte) 0);
    public static final ImageResource popDownlineImage = new ImageResource("pop_downline", (byte) 0);
    public static final ImageResource popLeftDownImage = new ImageResource("pop_left_down", (byte) 0);
    public static final ImageResource popLeftMidImage = new ImageResource("pop_left_mid", (byte) 0);
    public static final ImageResource popLeftTopImage = new ImageResource("pop_left_top", (byte) 0);
    public static final ImageResource popRightDownImage = new ImageResource("pop_right_down", (byte) 0);
    public static final ImageResource popRightMidImage = new ImageResource("pop_right_mid", (byte) 0);
    public static final ImageResource popRightTopImage = new ImageResource("pop_right_top", (byte) 0);
    public static final ImageResource popTopLineImage = new ImageResource("pop_topline", (byte) 0);
    /**
     * The logo, loaded when it is first shown, so readers must handle null.
     */
    public static Image logoImage = null;

    /* Menu images */
    public static final ImageResource splashImage = new ImageResource("splash", (byte) 0);
    public static final ImageResource shootButtonImage = new ImageResource("shoot_button", (byte) 0);
    public static final ImageResource upButtonImage = new ImageResource("up_button", (byte) 0);
    public static final ImageResource facebookLikeImage = new ImageResource("APPON_Facbook_like", (byte) 0);
    public static final ImageResource cancelImage = new ImageResource("cancel", (byte) 0);
    public static final ImageResource fbLikeImage = new ImageResource("Fb_like", (byte) 0);
    public static final ImageResource cancelSelectionImage = new ImageResource("cancel_slection", (byte) 0);

    /* Menu item definitions */
    public static final String[][] mainMenuItems = new String[][] {
        {"Quick Play"},
        {"Challenges"},
        {"Sound On", "Sound Off"},
        {"High Score"},
        {"Credits"},
        {"Exit"}
    };

    /**
     * As in mainMenuItems, each row is one entry. The sound row holds two labels and the other
     * rows one.
     */
    public static final String[][] pauseMenuItems = new String[][] {
        {"Resume"},
        {"Restart"},
        {"Sound On", "Sound Off"},
        {"Main Menu"}
    };

    /**
     * Nothing in this class assigns these canvases, so they stay null until set from outside.
     */
    public static GameCanvas mainMenu;
    public static GameCanvas pauseMenu;

    public static Sprite animationSet = new Sprite();

    /* Base reference coordinates */
    public static int referenceWidth = 320;
    /**
     * scaleLayout measures the screen against this reference size; a screen equal to it gives zero
     * percent on that axis.
     */
    public static int referenceHeight = 240;
    public static int jumperStep = 100;
    public static int boostedJumperStep = 140;

    /**
     * Computes one percentage per axis with integer division, which truncates toward zero. A 480
     * by 320 screen gives xPercent (100 * 160) / 320 = 50 and yPercent (100 * 80) / 240 = 33, and
     * a smaller screen gives negative values. Each call takes the current field values as input,
     * so a second call would scale values that are already scaled. Call it once, after the screen
     * size is set.
     */
    public static void scaleLayout() {
        // The spacing before scaling is kept so the three offsets can later be rescaled by exactly
        // the ratio that itemSpacing changed by.
        int previousItemSpacing = itemSpacing;

        int xPercent = (100 * (screenWidth - referenceWidth)) / referenceWidth;
        int yPercent = (100 * (screenHeight - referenceHeight)) / referenceHeight;

        horseStartX = Util.scalePercent(horseStartX, xPercent);
        groundY = Util.scalePercent(groundY, yPercent);
        rejumpMinY = Util.scalePercent(rejumpMinY, yPercent);
        riderJumpMaxY = Util.scalePercent(riderJumpMaxY, yPercent);

        hudX = Util.scalePercent(hudX, xPercent);
        hudY = Util.scalePercent(hudY, yPercent);
        pauseX = Util.scalePercent(pauseX, xPercent);
        pauseY = Util.scalePercent(pauseY, yPercent);
        jumpSpeed = Util.scalePercent(jumpSpeed, yPercent);
        lateRiderJumpSpeed = Util.scalePercent(lateRiderJumpSpeed, yPercent);
        groundRiderJumpSpeed = Util.scalePercent(groundRiderJumpSpeed, yPercent);
        jumperSpeed = Util.scalePercent(jumperSpeed, yPercent);
        // Speeds and steps scale with screen height, so motion covers the same share of
        // the screen on any size.
        riderJumpStep = Util.scalePercent(riderJumpStep, yPercent);
        boostedJumpStep = Util.scalePercent(boostedJumpStep, yPercent);
        buttonY = Util.scalePercent(buttonY, yPercent);
        buttonGap = Util.scalePercent(buttonGap, yPercent);
        riderJumpSpeed = Util.scalePercent(riderJumpSpeed, yPercent);
        pitSpeed = Util.scalePercent(pitSpeed, yPercent);
        spikeSpeed = Util.scalePercent(spikeSpeed, yPercent);
        dropTrapSpeed = Util.scalePercent(dropTrapSpeed, yPercent);
        jumpStep = Util.scalePercent(jumpStep, yPercent);

        // The scroll speeds and the jumper's steps follow the horizontal percentage, unlike the
        // vertical values above.
        itemSpacing = Util.scalePercent(itemSpacing, xPercent);
        itemHeight = Util.scalePercent(itemHeight, xPercent);
        jumperStep = Util.scalePercent(jumperStep, xPercent);
        boostedJumperStep = Util.scalePercent(boostedJumperStep, xPercent);

        // These lines must run after itemSpacing is rescaled. Example: if itemSpacing went from 16
        // to 24, leftOffset becomes -12 * 24 / 16 = -18. Multiplying before dividing avoids losing
        // the fraction of the ratio.
        leftOffset = leftOffset * itemSpacing / previousItemSpacing;
        midOffset = midOffset * itemSpacing / previousItemSpacing;
        rightOffset = rightOffset * itemSpacing / previousItemSpacing;

        // Unlike the horizontal group just above, shotSpeed and trailSpeed use the vertical
        // percentage.
        shotSpeed = Util.scalePercent(shotSpeed, yPercent);
        trailSpeed = Util.scalePercent(trailSpeed, yPercent);
    }
}
