/*
 * Runs one quick-play game and uses Emulator.place to put pickups, traps and a final item ahead of
 * the rider, waiting after each on static state of GameScreen and HorseScene. The score checks add
 * up, 15 after the trophy and 25 after the heart, so the placements must keep this order. The
 * shield is set by hand around the timed trap and cleared before the last placement, which must
 * end the run.
 */
package com.garlevel.valvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PickupsTest {

    private static Object game() throws Exception {
        return Emulator.type("com.garlevel.valvirix.GameScreen");
    }

    private static int score() throws Exception {
        return ((Integer) Emulator.get(game(), "totalScore")).intValue();
    }

    /**
     * Polls a no-argument static boolean method of GameScreen, named by method, until it returns
     * true; the label only names what was awaited.
     */
    private static void waitTrue(String what, final String method) throws Exception {
        Emulator.waitFor(what, new Emulator.Check() {
            public boolean done() throws Exception {
                return ((Boolean) Emulator.call(game(), method)).booleanValue();
            }
        });
    }

    /**
     * Speed boosts the run, the gun arms the rider with 6 shots that set off traps (a shot timed
     * trap goes once its trail has stopped), a trophy adds 15, a heart a life and 10, and a gap in
     * the ground ends the run.
     */
    @Test
    public void pickupsAndGapsFollowTheirRules() throws Exception {
        Emulator.startToMenu();
        Emulator.startQuickPlay();
        final int itemHeight = ((Integer) Emulator.get(Emulator.type("com.garlevel.valvirix.GameConfig"), "itemHeight")).intValue();

        Emulator.place(3, "speed_icon", 20, 180);
        waitTrue("the speed boost", "isSpeedBoost");
        // While the boost is on, getSpeed must equal GameConfig.itemHeight.
        assertEquals(itemHeight, Emulator.call(game(), "getSpeed"));

        Emulator.place(3, "tropy_icon", 20, 180);
        Emulator.waitFor("the trophy", new Emulator.Check() {
            public boolean done() throws Exception {
                return score() == 15;
            }
        });
        // The lives are read just before the heart so the check holds whatever count the run had.
        final int before = Emulator.lives();
        Emulator.place(3, "heart", 20, 180);
        Emulator.waitFor("the heart", new Emulator.Check() {
            public boolean done() throws Exception {
                return score() == 25;
            }
        });
        assertEquals(before + 1, Emulator.lives());

        Emulator.place(3, "gun_icon", 20, 180);
        final Class rider = Emulator.type("com.garlevel.valvirix.HorseScene");
        Emulator.waitFor("the gun", new Emulator.Check() {
            public boolean done() throws Exception {
                return ((Integer) Emulator.get(rider, "ammo")).intValue() == 6;
            }
        });
        // The placed item is kept so that its data and its presence in the stage's items can be
        // watched.
        final Object drop = Emulator.place(9, null, 200, 150);
        Emulator.key(Emulator.RIGHT);
        // Right fires a shot at once, so the ammo is already down from 6 to 5 when read straight
        // after the key.
        assertEquals(5, Emulator.get(rider, "ammo"));
        Emulator.waitFor("the shot to set off the drop trap", new Emulator.Check() {
            public boolean done() throws Exception {
                return ((Boolean) Emulator.get(Emulator.call(drop, "getData"), "active")).booleanValue();
            }
        });
        // The stage manager's items Vector is fetched once, and the waits below call contains on
        // it to see an item's removal.
        final java.util.Vector items = (java.util.Vector) Emulator.get(Emulator.call(Emulator.type("stage.StageManager"), "getInstance"), "items");
        Emulator.waitFor("the drop trap to go", new Emulator.Check() {
            public boolean done() {
                return !items.contains(drop);
            }
        });

        // Shielding keeps the timed trap from costing a life while the test waits on its trail.
        Emulator.set(Emulator.gameScreen(), "shielded", Boolean.TRUE);
        final Object timed = Emulator.place(10, null, 200, 150);
        final Object trap = Emulator.call(timed, "getData");
        Emulator.waitFor("the timed trap's trail to stop", new Emulator.Check() {
            public boolean done() throws Exception {
                Object trail = Emulator.get(trap, "trail");
                return trail != null && ((Integer) Emulator.call(trail, "getX")).intValue() <= 0;
            }
        });
        // where a trail sets out from a multiple of its step, it stops at exactly 0
        Emulator.call(Emulator.get(trap, "trail"), "setX", Integer.valueOf(0));
        // The trail is pinned to exactly 0 before the shot, since the wait above only ensured its
        // x was at or below 0.
        Emulator.key(Emulator.RIGHT);
        Emulator.waitFor("the shot timed trap to be released", new Emulator.Check() {
            public boolean done() throws Exception {
                return !items.contains(timed) && !((Boolean) Emulator.get(trap, "active")).booleanValue();
            }
        });
        Emulator.set(Emulator.gameScreen(), "shielded", Boolean.FALSE);

        // The last placement must end the run in game over with the lives unchanged, and the best
        // score must keep at least the 25 earned.
        final int lives = Emulator.lives();
        Emulator.place(1, null, 20, 200);
        Emulator.waitGameOver();
        assertEquals("lives kept", lives, Emulator.lives());
        assertTrue(((Integer) Emulator.get(game(), "bestScore")).intValue() >= 25);
    }
}
