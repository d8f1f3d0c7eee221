package com.garlevel.valvirix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    /** Logo, loading and splash lead to the main menu; Up and Down move its highlight, a tap picks a row. */
    @Test
    public void startsToMainMenuAndMovesTheHighlight() throws Exception {
        Emulator.startToMenu();
        Object menu = Emulator.get(Emulator.canvas, "mainMenu");
        assertEquals(0, Emulator.get(menu, "selected"));
        Emulator.key(Emulator.DOWN);
        assertEquals(1, Emulator.get(menu, "selected"));
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.UP);
        // Up from row 0 wraps to the last row, 5.
        assertEquals(5, Emulator.get(menu, "selected"));

        // a tap on the fourth row, High Score; the portrait tap (x, y) is landscape (y, 240 - x)
        Class list = Emulator.type("app.menu.ListMenu");
        // A row is one and a half 'A' heights; for example, 12 px characters give 18 px rows.
        int row = ((Integer) Emulator.call(Emulator.get(menu, "font"), "charHeight", 'A')).intValue() * 3 / 2;
        // 2 px into the fourth row (index 3), counted from listTop.
        int y = ((Integer) Emulator.get(list, "listTop")).intValue() + 3 * row + 2;
        Emulator.tap(240 - y, 160);
        Emulator.waitState(6);
    }
}
