package com.garlevel.valvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.microemu.MIDletBridge;
import org.junit.Test;

public class ExitTest {

    /**
     * From row 0, where the menu opens, Up wraps to the last row, row 5, and Fire chooses it.
     */
    private static void chooseExit() throws Exception {
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.FIRE);
    }

    private static void waitEnded() throws Exception {
        // Read before the wait, so the program's end shows as the current MIDlet no longer being
        // this one.
        final Object game = Emulator.midlet;
        Emulator.waitFor("the program to end", new Emulator.Check() {
            public boolean done() {
                return MIDletBridge.getCurrentMIDlet() != game;
            }
        });
    }

    /**
     * With fewer than 3 likes, Exit opens the like menu, whose "like" opens the page and ends the
     * program; once liked, Exit ends it at once.
     */
    @Test
    public void exitAsksForALikeUntilLiked() throws Exception {
        Emulator.startToMenu();
        chooseExit();
        Emulator.waitState(12);
        Emulator.key(Emulator.LEFT_SOFT);
        assertEquals(4, Emulator.get(Emulator.type("com.garlevel.valvirix.FacebookLikeHelper"), "likeCount"));
        waitEnded();

        // A fresh start after the like was given, so Exit must now end the program without
        // stopping at state 12.
        Emulator.startToMenu();
        chooseExit();
        waitEnded();
        assertNotSame(12, Emulator.state());
    }
}
