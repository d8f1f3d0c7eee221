package com.garlevel.valvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu's Sound, High Score and Credits items, each back on the menu at the end. */
public class MenuTest {

    /**
     * One start serves every test, so each test must end back on the main menu (state 5), which
     * choose waits for.
     */
    @BeforeClass
    public static void start() throws Exception {
        Emulator.startToMenu();
    }

    private static void choose(int item) throws Exception {
        Emulator.waitState(5);
        // Sets the highlighted row directly instead of moving to it by keys.
        Emulator.set(Emulator.get(Emulator.canvas, "mainMenu"), "selected", Integer.valueOf(item));
        Emulator.key(Emulator.FIRE);
    }

    private static Object sound() throws Exception {
        return Emulator.call(Emulator.type("app.valvirix.core.SoundManager"), "getInstance");
    }

    /** Sound On/Off mutes and unmutes, and its label follows. */
    @Test
    public void soundItemTogglesMute() throws Exception {
        // Read once, so the checks below rely on the menu changing this same array in place as the
        // label flips.
        int[] labels = (int[]) Emulator.get(Emulator.get(Emulator.canvas, "mainMenu"), "selections");
        // Two toggles starting from unmuted leave the sound as it was for the other tests.
        choose(2);
        assertTrue((Boolean) Emulator.call(sound(), "isMuted"));
        assertEquals(1, labels[2]);
        choose(2);
        assertTrue(!(Boolean) Emulator.call(sound(), "isMuted"));
        assertEquals(0, labels[2]);
        assertEquals("menu music asked for", 0, Emulator.get(sound(), "currentIndex"));
    }

    /** High Score shows the best score; any key goes back. */
    @Test
    public void highScoreShowsTheBestScore() throws Exception {
        // The static best score is set directly, so High Score has a known value to show.
        Emulator.set(Emulator.type("com.garlevel.valvirix.GameScreen"), "bestScore", Integer.valueOf(42));
        choose(3);
        Emulator.waitState(6);
        assertEquals(42, Emulator.get(Emulator.get(Emulator.get(Emulator.canvas, "highScorePopup"), "view"), "score"));
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitState(5);
    }

    /** The credits scroll by keys, by dragging and by the arrow taps; Back returns. */
    @Test
    public void creditsScroll() throws Exception {
        choose(4);
        Emulator.waitState(10);
        Object credits = Emulator.get(Emulator.get(Emulator.canvas, "aboutScreen"), "creditsText");
        Emulator.key(Emulator.DOWN);
        int afterKey = ((Integer) Emulator.get(credits, "scrollOffset")).intValue();
        assertTrue(afterKey < 0);
        // press at landscape (160, 150) and drag up to (160, 110)
        Emulator.call(Emulator.canvas, "pointerPressed", 90, 160);
        Emulator.call(Emulator.canvas, "pointerDragged", 130, 160);
        // Dragging 40 px up moves the text by as much, so the offset drops by exactly 40.
        assertEquals(afterKey - 40, Emulator.get(credits, "scrollOffset"));
        // a tap on the up arrow at the top of the panel
        int top = ((Integer) Emulator.get(credits, "originY")).intValue();
        Emulator.tap(240 - top - 2, 160);
        // One up-arrow tap scrolls back by one line, the font's height of 'a'.
        assertEquals(afterKey - 40 + (Integer) Emulator.call(Emulator.get(credits, "font"), "charHeight", 'a'), Emulator.get(credits, "scrollOffset"));
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.waitState(5);
    }
}
