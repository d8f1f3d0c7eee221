/*
 * Drives the running program through the canvas's hide and show callbacks, first during a
 * quick-play game and then on the main menu. It checks the pause state, the right soft label, and
 * the sound manager's play time and track index.
 */
package com.garlevel.valvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HideTest {

    /** Hiding the program pauses a running game; showing the menu again asks for its music. */
    @Test
    public void hidingPausesAndShowingRestartsMusic() throws Exception {
        Emulator.startToMenu();
        Emulator.startQuickPlay();
        Emulator.call(Emulator.canvas, "hideNotify");
        Emulator.waitGameState(3);
        assertEquals("Cotinue", Emulator.get(Emulator.gameScreen(), "rightText"));
        Emulator.call(Emulator.canvas, "showNotify");
        // Three Downs from Resume reach the fourth pause row, and Fire on it goes back to the main
        // menu (state 5).
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Emulator.waitState(5);

        Class sound = Emulator.type("app.valvirix.core.SoundManager");
        Emulator.call(Emulator.canvas, "hideNotify");
        Thread.sleep(600);
        long before = ((Long) Emulator.get(sound, "lastPlayTime")).longValue();
        Emulator.call(Emulator.canvas, "showNotify");
        assertTrue(((Long) Emulator.get(sound, "lastPlayTime")).longValue() > before);
        assertEquals(0, Emulator.get(Emulator.call(sound, "getInstance"), "currentIndex"));
    }
}
