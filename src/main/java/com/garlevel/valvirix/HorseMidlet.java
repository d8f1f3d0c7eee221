/*
 * Starts the game once and keeps its progress. The first startApp publishes the instance, fills
 * GameScreen's static best score and 30 level records from the "records" store, then builds the
 * canvas. The store holds an int best score, then for each level a short length and that many
 * SaveData bytes; saveRecords writes the layout loadRecords reads. The like count is read as
 * decimal text from its own store.
 */
package com.garlevel.valvirix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import com.garlevel.util.Util;

import app.valvirix.core.SaveData;

/**
 * The MIDlet: loads what was saved, then builds the canvas once and shows it.
 */
public final class HorseMidlet extends MIDlet {
    /** Number of challenge levels, each with one record. */
    private static final int LEVELS = 30;
    private static final String RECORDS = "records";

    public static HorseMidlet instance;
    private ValviRixCanvas canvas;

    public static HorseMidlet getInstance() {
        return instance;
    }

    protected final void startApp() {
        // The canvas is null only on the first start, so a later startApp skips loading and shows
        // the same canvas again.
        if (canvas == null) {
            // Set before loading and building the canvas, so getInstance is not null while they
            // run.
            instance = this;
            loadRecords();
            canvas = new ValviRixCanvas();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    /**
     * Reads the best score, the level records and the like count; a missing or unreadable store
     * leaves the defaults.
     */
    private static void loadRecords() {
        // Every slot gets a default first, so a missing store, or one that fails partway, still
        // leaves all 30 records usable.
        GameScreen.records = new Vector();
        for (int i = 0; i < LEVELS; i++) {
            GameScreen.records.addElement(new SaveData());
        }
        byte[] data = Util.loadRecord(RECORDS);
        if (data != null) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                GameScreen.bestScore = in.readInt();
                for (int i = 0; i < LEVELS; i++) {
                    byte[] record = new byte[in.readShort()];
                    in.readFully(record);
                    ((SaveData) GameScreen.records.elementAt(i)).fromBytes(record);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        byte[] liked = Util.loadRecord("liked");
        if (liked != null) {
            FacebookLikeHelper.likeCount = Integer.parseInt(new String(liked));
        }
    }

    /** Saves the best score and every level record. */
    public static void saveRecords() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(GameScreen.bestScore);
            for (int i = 0; i < LEVELS; i++) {
                byte[] record = ((SaveData) GameScreen.records.elementAt(i)).toBytes();
                // The length goes before the bytes so loadRecords can split the records apart.
                out.writeShort(record.length);
                out.write(record);
            }
            Util.saveRecord(RECORDS, bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
