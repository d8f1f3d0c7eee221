package com.garlevel.util;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

/**
 * Small shared helpers: key tests, rectangle and string tests, layout scaling and the record
 * store, where each name keeps one record.
 */
public final class Util {

    /** True when the game draws a landscape screen turned onto a portrait device. */
    public static boolean rotateScreen = false;

    /**
     * True when the arrow keys are read turned with the screen: right is up, left is down, up is
     * left and down is right.
     */
    public static boolean alternateKeyMapping = false;

    /**
     * Adds percent of v to v, e.g. 200 and -25 give 150.
     */
    public static int scalePercent(int v, int percent) {
        // Integer division truncates toward zero, so 7 and 50 give 10, not 11.
        return v + v * percent / 100;
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Soft keys are raw key codes; the other key tests below take Canvas game actions.
     */
    public static boolean isLeftSoftKey(int keyCode) {
        return keyCode == -6;
    }

    public static boolean isRightSoftKey(int keyCode) {
        return keyCode == -7;
    }

    public static boolean isFireKey(int action) {
        return action == Canvas.FIRE;
    }

    /** The horse and the rider jump with Fire. */
    public static boolean isJumpKey(int action) {
        return action == Canvas.FIRE;
    }

    public static boolean isUpKey(int action) {
        return action == (alternateKeyMapping ? Canvas.RIGHT : Canvas.UP);
    }

    public static boolean isDownKey(int action) {
        return action == (alternateKeyMapping ? Canvas.LEFT : Canvas.DOWN);
    }

    public static boolean isLeftKey(int action) {
        return action == (alternateKeyMapping ? Canvas.UP : Canvas.LEFT);
    }

    public static boolean isRightKey(int action) {
        return action == (alternateKeyMapping ? Canvas.DOWN : Canvas.RIGHT);
    }

    /**
     * True when (px, py) lies in the rectangle; the right and bottom edges are outside.
     */
    public static boolean isInRect(int x, int y, int w, int h, int px, int py) {
        // A width or height of 0 or less leaves every point outside.
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /** Null-safe equality; two nulls are equal. */
    public static boolean stringEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Keeps data as the only record of the store called name, creating the store when needed.
     */
    public static void saveRecord(String name, byte[] data) {
        try {
            // Passing true creates an empty store the first time a name is used.
            RecordStore store = RecordStore.openRecordStore(name, true);
            // Record ids start at 1, so record 1 is the one addRecord made on the first save.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // A failed save is only printed, and the caller can not tell that it failed.
            e.printStackTrace();
        }
    }

    /**
     * The record saved under name, or null when there is none.
     */
    public static byte[] loadRecord(String name) {
        try {
            // Loading also creates the store when it is missing, so a first load leaves an empty
            // store behind.
            RecordStore store = RecordStore.openRecordStore(name, true);
            byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            // Null stands both for no record and for a read failure.
            return null;
        }
    }
}
