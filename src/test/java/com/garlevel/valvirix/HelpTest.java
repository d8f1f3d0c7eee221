package com.garlevel.valvirix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpTest {

    /**
     * The type of the game screen's dialog, which tells the three hints apart (0, 1 and 2 below).
     */
    private static int topic() throws Exception {
        return ((Integer) Emulator.call(Emulator.get(Emulator.gameScreen(), "dialog"), "getType")).intValue();
    }

    /**
     * The hazard hint on the first h5, the rider-jump hint at the top of the next jump and the gun
     * hint on the first gun each show once, and a key or a tap closes them.
     */
    @Test
    public void hintsShowOnceAndClose() throws Exception {
        Emulator.startToMenu();
        Emulator.key(Emulator.FIRE);
        Emulator.waitGameState(0);
        // An empty stage, so only the placed h5 can raise the hazard hint.
        Emulator.clearStage();
        Emulator.place(3, "h5", 250, 176);
        Emulator.waitGameState(5);
        assertEquals(0, topic());
        // Left here, a tap and Down below show that any key or a tap closes a hint.
        Emulator.key(Emulator.LEFT);
        Emulator.waitGameState(0);

        Emulator.key(Emulator.FIRE);
        Emulator.waitGameState(5);
        assertEquals(1, topic());
        Emulator.tap(120, 160);
        Emulator.waitGameState(0);

        Emulator.place(3, "gun_icon", 20, 150);
        Emulator.waitGameState(5);
        assertEquals(2, topic());
        Emulator.key(Emulator.DOWN);
        Emulator.waitGameState(0);

        // The same items again on a cleared stage. Since each hint shows only once, the game state
        // must stay 0 through the whole 1.5 s wait.
        Emulator.clearStage();
        Emulator.place(3, "h5", 250, 176);
        Emulator.place(3, "gun_icon", 20, 150);
        Emulator.key(Emulator.FIRE);
        Thread.sleep(1500);
        assertEquals("each hint shows once", 0, Emulator.gameState());
    }
}
