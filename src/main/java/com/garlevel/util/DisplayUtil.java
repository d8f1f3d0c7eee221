package com.garlevel.util;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import com.garlevel.valvirix.HorseMidlet;

/**
 * The display of the running MIDlet.
 */
public final class DisplayUtil {
    private static Display display;

    /**
     * Call only after startApp has set HorseMidlet's instance; register uses the display this
     * stores.
     */
    public static void init() {
        display = Display.getDisplay(HorseMidlet.getInstance());
    }

    /** Makes canvas the current screen. */
    public static void register(Canvas canvas) {
        display.setCurrent(canvas);
    }
}
