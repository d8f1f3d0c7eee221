/*
 * Drives challenge mode end to end in the emulated game: key presses, items placed ahead of the
 * horse and reflective reads of game fields. level() reads the zero-based level index held by
 * levelProgress. Each test starts from the main menu again and waits on canvas and game states
 * before asserting.
 */
package com.garlevel.valvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChallengeTest {

    private static int level() throws Exception {
        return ((Integer) Emulator.call(Emulator.get(Emulator.gameScreen(), "levelProgress"), "getLevel")).intValue();
    }

    /**
     * Challenges: the level screen opens level 1, whose end shows the result, saves its record and
     * unlocks level 2; Next plays it; losing there ends the challenge, and Home leaves.
     */
    @Test
    public void playsALevelToItsEndThenLosesTheNext() throws Exception {
        Emulator.startToMenu();
        Emulator.openChallenges();
        Class menu = Emulator.type("app.menu.LevelSelectMenu");
        // Only the first level is open on the first start, as the record store begins in a new
        // folder.
        assertEquals(1, Emulator.get(menu, "unlockedLevels"));
        Emulator.playChosenLevel();
        // Zero-based, so level 1 reads 0.
        assertEquals(0, level());

        // Places the item named "end", type 35, 30 px ahead at height 90; meeting it ends the
        // level.
        Emulator.place(35, "end", 30, 90);
        Emulator.waitGameState(2);
        Emulator.waitLabels("Home", "Next");
        // Finishing level 1 unlocks level 2.
        assertEquals(2, Emulator.get(menu, "unlockedLevels"));
        Object record = ((java.util.Vector) Emulator.get(Emulator.type("com.garlevel.valvirix.GameScreen"), "records")).elementAt(0);
        assertTrue("no life lost", ((Boolean) Emulator.call(record, "hasHeart")).booleanValue());
        assertFalse("no trophy", ((Boolean) Emulator.call(record, "hasTrophy")).booleanValue());

        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitGameState(0);
        // Next, the right soft key, moved to index 1, level 2.
        assertEquals(1, level());
        Emulator.clearStage();
        // With no lives left, the single hazard placed next ends the run at once.
        Emulator.set(Emulator.type("com.garlevel.valvirix.GameScreen"), "lives", Integer.valueOf(0));
        Emulator.place(3, "h1", 30, 180);
        Emulator.waitGameOver();
        // The challenge stays active on the game over screen until Home, the left soft key,
        // returns to the menu.
        assertTrue(((Boolean) Emulator.call(Emulator.get(Emulator.gameScreen(), "levelProgress"), "isActive")).booleanValue());
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.waitState(5);
    }

    /** The end of the last level leads, after its result, to the all-levels screen. */
    @Test
    public void lastLevelEndsInTheAllLevelsScreen() throws Exception {
        Emulator.startToMenu();
        Emulator.openChallenges();
        Emulator.playChosenLevel();
        // Index 29 is the last of the thirty levels, so its end leads to game state 6.
        Emulator.set(Emulator.get(Emulator.gameScreen(), "levelProgress"), "level", Integer.valueOf(29));
        Emulator.place(35, "end", 30, 90);
        Emulator.waitGameState(6);
        assertEquals("Home", Emulator.get(Emulator.gameScreen(), "leftText"));
    }
}
