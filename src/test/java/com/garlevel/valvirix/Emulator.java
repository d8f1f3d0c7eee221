package com.garlevel.valvirix;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the built MIDlet jar in MicroEmulator (headless, 240x320, file record stores under the
 * test's user.home) and reaches the game's classes, which MicroEmulator loads, by reflection.
 */
final class Emulator {
    /** Key codes of MicroEmulator's default device. */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static MIDlet midlet;
    static Object canvas;

    /**
     * Starts the game and waits for its main menu. The record stores are files under user.home,
     * which the first start in a JVM points at a new folder.
     */
    static void startToMenu() throws Exception {
        // Only the first start in a JVM points user.home at a new folder; later starts keep its
        // records.
        if (midlet == null) {
            System.setProperty("user.home", java.nio.file.Files.createTempDirectory("midlet").toString());
        }
        // Cleared so the loop below only takes the MIDlet of this start.
        midlet = null;
        canvas = null;
        Headless.main(new String[] {"--rms", "file", "--resizableDevice", "240", "320", System.getProperty("midlet.jar")});
        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 s.
        while (canvas == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            MIDlet current = MIDletBridge.getCurrentMIDlet();
            // Only the game's MIDlet counts; any other current MIDlet is waited past.
            if (current != null && current.getClass().getName().equals("com.garlevel.valvirix.HorseMidlet")) {
                midlet = current;
                // type() needs midlet set, as it loads through the MIDlet's class loader.
                canvas = call(type("com.garlevel.valvirix.ValviRixCanvas"), "getInstance");
            }
        }
        // Canvas state 3 takes a Fire press before the main menu shows.
        waitState(3);
        key(FIRE);
        waitMenu();
    }

    /** Waits for the main menu, ready for input. */
    static void waitMenu() throws Exception {
        waitState(5);
        // entering the menu drops the game's images in a task of its own; let it finish
        Thread.sleep(600);
        waitFor("the menu to slide in", new Check() {
            public boolean done() throws Exception {
                return !((Boolean) get(get(canvas, "mainMenu"), "animating")).booleanValue();
            }
        });
    }

    /** From the main menu (its first row chosen), opens the level screen. */
    static void openChallenges() throws Exception {
        key(DOWN);
        key(FIRE);
        waitState(8);
    }

    /** Plays the level chosen on the level screen, its hint seen, on an empty stage. */
    static void playChosenLevel() throws Exception {
        set(type("com.garlevel.valvirix.GameScreen"), "hazardHintLevelZero", Boolean.TRUE);
        key(FIRE);
        waitGameState(0);
        clearStage();
    }

    static Class type(String name) throws Exception {
        // The game's classes come from the MIDlet's loader. The test's own loader would not give
        // the same classes.
        return Class.forName(name, true, midlet.getClass().getClassLoader());
    }

    /** Calls a method by name and argument count; target is an object, or a Class for statics. */
    static Object call(Object target, String name, Object... args) throws Exception {
        // Takes the first method with a matching name and argument count, searching subclasses
        // before superclasses. Boxed arguments are unboxed by invoke, so key codes can be passed
        // as Integer.
        Class c = target instanceof Class ? (Class) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    // A Class target calls a static method, so there is no receiver.
                    return m.invoke(target instanceof Class ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** A field's value; target is an object, or a Class for statics. */
    static Object get(Object target, String name) throws Exception {
        return field(target, name).get(target instanceof Class ? null : target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof Class ? null : target, value);
    }

    private static Field field(Object target, String name) throws Exception {
        // Walks up the superclasses. For a Class target this finds static fields.
        for (Class c = target instanceof Class ? (Class) target : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Presses and releases a key on the canvas, as the device does. */
    static void key(int keyCode) throws Exception {
        // Calls go straight to the canvas. The sleep gives the game 150 ms to react.
        call(canvas, "keyPressed", keyCode);
        call(canvas, "keyReleased", keyCode);
        Thread.sleep(150);
    }

    /** Taps the device screen at portrait coordinates (x, y). */
    static void tap(int x, int y) throws Exception {
        call(canvas, "pointerPressed", x, y);
        call(canvas, "pointerReleased", x, y);
        Thread.sleep(150);
    }

    /**
     * Starts a free run from the main menu with the help hints already seen, and waits until the
     * horse runs.
     */
    static void startQuickPlay() throws Exception {
        Class game = type("com.garlevel.valvirix.GameScreen");
        set(game, "hazardHintShown", Boolean.TRUE);
        set(game, "startHintShown", Boolean.TRUE);
        set(game, "gunHintShown", Boolean.TRUE);
        key(FIRE);
        waitGameState(0);
        clearStage();
    }

    /** Empties the stage and stops it streaming, so only placed items are met. */
    static void clearStage() throws Exception {
        Object stage = call(type("stage.StageManager"), "getInstance");
        set(stage, "currentItem", null);
        ((java.util.Vector) get(stage, "items")).removeAllElements();
    }

    /**
     * Brings a stage item of the given type (an image name for image types, else a 60x10
     * rectangle) onto the stage dx pixels ahead of the horse's left edge, at screen height y, as
     * the stage does when an item scrolls into view.
     */
    static Object place(int itemType, String name, int dx, int y) throws Exception {
        Object stage = call(type("stage.StageManager"), "getInstance");
        // getPosition() + 30 is taken as the horse's left edge.
        int x = ((Integer) call(stage, "getPosition")).intValue() + 30 + dx;
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        // Mirrors the level data: type byte, u16 x, u16 y, then the collidable byte set to 1.
        // Image items follow with a u8 length and the name; rectangles follow with a u16 width and
        // height. writeBytes keeps only the low byte of each char.
        out.writeByte(itemType);
        out.writeShort(x);
        out.writeShort(y);
        out.writeByte(1);
        if (name != null) {
            out.writeByte(name.length());
            out.writeBytes(name);
        } else {
            out.writeShort(60);
            out.writeShort(10);
        }
        Object item = type("entity.Controller").newInstance();
        call(item, "load", new java.io.ByteArrayInputStream(bytes.toByteArray()));
        // Activating the item puts it on the stage as if it had scrolled into view.
        call(stage, "activate", item);
        return item;
    }

    static int lives() throws Exception {
        return ((Integer) get(type("com.garlevel.valvirix.GameScreen"), "lives")).intValue();
    }

    static int state() throws Exception {
        return ((Integer) call(canvas, "getState")).intValue();
    }

    static Object gameScreen() throws Exception {
        return call(type("com.garlevel.valvirix.GameScreen"), "getInstance");
    }

    static int gameState() throws Exception {
        return ((Integer) call(type("com.garlevel.valvirix.GameScreen"), "getState")).intValue();
    }

    static void waitState(int state) throws Exception {
        waitFor("canvas state " + state, new Check() {
            public boolean done() throws Exception {
                return state() == state;
            }
        });
    }

    static void waitGameState(int state) throws Exception {
        waitFor("game state " + state, new Check() {
            public boolean done() throws Exception {
                // The game state only counts while the canvas is in state 9.
                return state() == 9 && gameState() == state;
            }
        });
    }

    /** Waits for the game over screen, once its labels are up. */
    static void waitGameOver() throws Exception {
        waitGameState(4);
        waitLabels("Home", "Retry");
    }

    /** Waits until the game screen's soft keys read left and right. */
    static void waitLabels(final String left, final String right) throws Exception {
        waitFor("labels " + left + " " + right, new Check() {
            public boolean done() throws Exception {
                // The expected text goes first, so a null label reads as not yet.
                return left.equals(get(gameScreen(), "leftText")) && right.equals(get(gameScreen(), "rightText"));
            }
        });
    }

    interface Check {
        boolean done() throws Exception;
    }

    /**
     * Polls every 20 ms. After 20 s it fails with an AssertionError naming what it waited for.
     */
    static void waitFor(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
