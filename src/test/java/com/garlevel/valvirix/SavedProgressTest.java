/*
 * Builds up progress in one emulator session: a best score from a trophy, a completed first level
 * and a like. It then starts the program again and reads each of them back, including the number
 * of unlocked levels.
 */
package com.garlevel.valvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SavedProgressTest {

    /** The best score, the level records, the unlocked levels and the likes survive a restart. */
    @Test
    public void progressSurvivesARestart() throws Exception {
        Emulator.startToMenu();
        Emulator.startQuickPlay();
        Emulator.place(3, "tropy_icon", 30, 180);
        // Lives at 0 make the next hazard end the quick play in game over, which stores the best
        // score.
        Emulator.set(Emulator.type("com.garlevel.valvirix.GameScreen"), "lives", Integer.valueOf(0));
        Emulator.place(3, "h1", 100, 180);
        Emulator.waitGameOver();
        int best = ((Integer) Emulator.get(Emulator.type("com.garlevel.valvirix.GameScreen"), "bestScore")).intValue();
        assertTrue(best >= 15);
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.waitMenu();
        Emulator.openChallenges();
        Emulator.playChosenLevel();
        // The item named end is placed to finish the chosen level, and the Home and Next soft
        // labels show that it was completed.
        Emulator.place(35, "end", 30, 90);
        Emulator.waitLabels("Home", "Next");
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.waitMenu();
        // Two Ups and Fire must bring up state 12, the like menu, whose right soft key is then
        // pressed before the restart.
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.FIRE);
        Emulator.waitState(12);
        Emulator.key(Emulator.RIGHT_SOFT);
        Thread.sleep(500);

        Emulator.startToMenu();
        Class game = Emulator.type("com.garlevel.valvirix.GameScreen");
        assertEquals(best, Emulator.get(game, "bestScore"));
        Object record = ((java.util.Vector) Emulator.get(game, "records")).elementAt(0);
        assertTrue(((Boolean) Emulator.call(record, "isCompleted")).booleanValue());
        assertEquals(1, Emulator.get(Emulator.type("com.garlevel.valvirix.FacebookLikeHelper"), "likeCount"));
        Emulator.openChallenges();
        assertEquals(2, Emulator.get(Emulator.type("app.menu.LevelSelectMenu"), "unlockedLevels"));
    }
}
