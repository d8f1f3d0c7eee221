package com.garlevel.valvirix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    /** Logo, loading and splash lead to the main menu, whose highlight moves with Up and Down. */
    @Test
    public void startsToMainMenuAndMovesTheHighlight() throws Exception {
        Emulator.startToMenu();
        Object menu = Emulator.get(Emulator.canvas, "mainMenu");
        assertEquals(0, Emulator.get(menu, "selected"));
        Emulator.key(Emulator.DOWN);
        assertEquals(1, Emulator.get(menu, "selected"));
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.UP);
        assertEquals(5, Emulator.get(menu, "selected"));
    }
}
