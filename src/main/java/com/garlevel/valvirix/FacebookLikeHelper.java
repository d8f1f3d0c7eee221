/*
 * Drives the like prompt: showFacebookMenu builds a menu from /facebook.menuex and switches the
 * canvas to state 12. In that state the canvas sends the left soft key to openFacebookPage, the
 * right soft key to recordLike and all other input to facebookMenu. Both handlers save likeCount
 * as a decimal string in the "liked" record, then show two ad agents set up through the shared
 * vservConfigHashTable. The canvas reads likeCount in state 11 and reopens this prompt only while
 * it is below 3.
 */
package com.garlevel.valvirix;

import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;

import com.garlevel.util.Util;

import gfx.Sprite;
import menuex.Menu;
import menuex.MenuImages;
import menuex.MenuLoader;

/**
 * Handles Facebook like functionality for the game.
 */
public final class FacebookLikeHelper {
    /**
     * Replaced with a fresh table before each agent is built, so keys from the first agent's
     * config do not carry into the second.
     */
    static Hashtable vservConfigHashTable;

    /**
     * Set by showFacebookMenu; in state 12 the canvas paints it and passes key and pointer input
     * to it.
     */
    public static Menu facebookMenu;

    /**
     * Starts at 0 in this class; the canvas reopens the prompt only while this is under 3.
     */
    public static int likeCount = 0;

    /**
     * Display the Facebook like menu.
     * Loads the required images and switches to the menu.
     */
    public static void showFacebookMenu() {
        GameConfig.facebookLikeImage.load();
        GameConfig.cancelImage.load();
        GameConfig.fbLikeImage.load();
        GameConfig.cancelSelectionImage.load();

        // The four images are loaded and placed in MenuImages slots 0 to 3 before the menu file is
        // parsed.
        MenuImages.getInstance().setImage(0, GameConfig.facebookLikeImage.getImage());
        MenuImages.getInstance().setImage(1, GameConfig.cancelImage.getImage());
        MenuImages.getInstance().setImage(2, GameConfig.fbLikeImage.getImage());
        MenuImages.getInstance().setImage(3, GameConfig.cancelSelectionImage.getImage());

        try {
            // The menu is loaded with 240x320 as its layout size, the current screen size, and
            // whether a pointer has been used yet.
            facebookMenu = MenuLoader.load(Sprite.loadResource("/facebook.menuex"), 240, 320,
                    GameConfig.screenWidth, GameConfig.screenHeight, ValviRixCanvas.touched);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        facebookMenu.setListener(new HorseEventListener());
        // State 12 makes the canvas paint facebookMenu and route keys and pointers to it.
        ValviRixCanvas.getInstance().setState(12);
    }

    /**
     * Save the like count, open the Facebook page and show the exit ads.
     */
    public static void openFacebookPage() {
        // Save the like count
        Util.saveRecord("liked", Integer.toString(likeCount).getBytes());

        // likeCount is saved once before the request and again as 4 only if platformRequest does
        // not throw, so a successful open lifts the count past the threshold of 3 and the prompt
        // stops reappearing.
        try {
            // Open the Facebook page
            HorseMidlet.instance.platformRequest("http://m.facebook.com/examplestudio");
            likeCount = 4;
            Util.saveRecord("liked", Integer.toString(likeCount).getBytes());
        } catch (ConnectionNotFoundException ex) {
            ex.printStackTrace();
        }

        // Show Vserv advertisement
        vservConfigHashTable = new Hashtable();
        vservConfigHashTable.put("analyticsName", "DIAMOND_PICK");
        vservConfigHashTable.put("propId", "YOUR_PROP_ID");

        VservAgent vservAgentt = new VservAgent(HorseMidlet.instance, vservConfigHashTable);
        vservAgentt.showAtEnd();

        // Show exit advertisement
        vservConfigHashTable = new Hashtable();

        vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
        vservConfigHashTable.put("showAt", "both");
        vservConfigHashTable.put("cancelLabel", "Continue");
        vservConfigHashTable.put("viewMandatory_end", "true");

        VSERV_BCI_CLASS_000 bciAgent = new VSERV_BCI_CLASS_000(HorseMidlet.instance, vservConfigHashTable);
        bciAgent.showAtEnd();
    }

    /**
     * Increment like count without opening Facebook page.
     */
    public static void recordLike() {
        // Each call adds one and saves the result; starting from 0, the third call brings the
        // count to 3, after which the canvas stops showing this prompt.
        likeCount++;
        Util.saveRecord("liked", Integer.toString(likeCount).getBytes());

        // Show Vserv advertisement
        vservConfigHashTable = new Hashtable();
        vservConfigHashTable.put("analyticsName", "DIAMOND_PICK");
        vservConfigHashTable.put("propId", "YOUR_PROP_ID");

        VservAgent vservAgentt = new VservAgent(HorseMidlet.instance, vservConfigHashTable);
        vservAgentt.showAtEnd();

        // Show exit advertisement
        vservConfigHashTable = new Hashtable();

        vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
        vservConfigHashTable.put("showAt", "both");
        vservConfigHashTable.put("cancelLabel", "Continue");
        vservConfigHashTable.put("viewMandatory_end", "true");

        VSERV_BCI_CLASS_000 bciAgent = new VSERV_BCI_CLASS_000(HorseMidlet.instance, vservConfigHashTable);
        bciAgent.showAtEnd();
    }
}
