package com.garlevel.valvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {

    private static boolean muted() throws Exception {
        return ((Boolean) Emulator.call(Emulator.call(Emulator.type("app.valvirix.core.SoundManager"), "getInstance"), "isMuted")).booleanValue();
    }

    /** The pause menu resumes, restarts, toggles the sound and leaves, by keys and by taps. */
    @Test
    public void pauseMenuDoesWhatItSays() throws Exception {
        Emulator.startToMenu();
        Emulator.startQuickPlay();
        // a tap on the pause image in the bottom right corner (top left of the portrait device)
        Emulator.tap(5, 315);
        // Portrait (5, 315) is landscape (315, 235).
        Emulator.waitGameState(3);
        // a tap on the first row, Resume, in the middle of the landscape screen
        int[][] rows = (int[][]) Emulator.get(Emulator.get(Emulator.gameScreen(), "menu"), "itemBounds");
        // itemBounds rows hold x then y; this taps landscape (x + 4, y + 4), just inside the row's
        // top left corner.
        Emulator.tap(240 - rows[0][1] - 4, rows[0][0] + 4);
        Emulator.waitGameState(0);

        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitGameState(3);
        // With only one life left, Restart must still bring the count back to 3.
        Emulator.set(Emulator.type("com.garlevel.valvirix.GameScreen"), "lives", Integer.valueOf(1));
        // Row 1, Restart.
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Emulator.waitGameState(0);
        assertEquals("restarted", 3, Emulator.lives());

        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitGameState(3);
        // Row 2 toggles the sound and the menu stays open, so the second Fire unmutes.
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        assertTrue(muted());
        // The row's label index follows the mute flag.
        assertEquals(1, ((int[]) Emulator.get(Emulator.get(Emulator.gameScreen(), "menu"), "selectedIndexes"))[2]);
        Emulator.key(Emulator.FIRE);
        assertTrue(!muted());
        // Row 3 leaves for the main menu.
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Emulator.waitState(5);
    }
}
