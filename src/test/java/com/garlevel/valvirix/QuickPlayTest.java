/*
 * Plays one quick-play run from the main menu. It follows a jump, a throw of the rider, a hit, a
 * shield and game over by reading the static states of HorseEntity and HorseScene and GameScreen's
 * lives and flags. Each phase waits for the state the one before should reach before it acts, so
 * the steps must stay in this order.
 */
package com.garlevel.valvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QuickPlayTest {

    private static int horseState() throws Exception {
        return ((Integer) Emulator.call(Emulator.type("com.garlevel.valvirix.HorseEntity"), "getState")).intValue();
    }

    private static int riderState() throws Exception {
        return ((Integer) Emulator.call(Emulator.type("com.garlevel.valvirix.HorseScene"), "getState")).intValue();
    }

    /**
     * A free run: a tap jumps, Fire in the air throws the rider, who lands back; a hazard costs a
     * life unless shielded; losing the last life ends in game over, and Retry starts again.
     */
    @Test
    public void jumpsLosesLivesAndEndsInGameOver() throws Exception {
        Emulator.startToMenu();
        Emulator.startQuickPlay();
        final Object horse = Emulator.call(Emulator.type("com.garlevel.valvirix.HorseEntity"), "getInstance");
        assertTrue("free run streams chunks", ((Boolean) Emulator.get(Emulator.call(Emulator.type("stage.StageManager"), "getInstance"), "triggerMode")).booleanValue());

        // The tap must set the horse to state 0 at once, and its base y then falls below 190 as it
        // rises.
        Emulator.tap(120, 160);
        assertEquals(0, horseState());
        Emulator.waitFor("the horse to rise", new Emulator.Check() {
            public boolean done() throws Exception {
                return ((Integer) Emulator.call(horse, "getBaseY")).intValue() < 190;
            }
        });
        // Fire while in the air must put the rider in state 1 at once; landing back needs rider
        // state 0 and horse state 1 together.
        Emulator.key(Emulator.FIRE);
        assertEquals(1, riderState());
        Emulator.waitFor("the rider back on the horse", new Emulator.Check() {
            public boolean done() throws Exception {
                return riderState() == 0 && horseState() == 1;
            }
        });

        Emulator.place(3, "h1", 20, 180);
        Emulator.waitFor("a life lost", new Emulator.Check() {
            public boolean done() throws Exception {
                return Emulator.lives() == 2;
            }
        });
        // The next placement waits for horse state 1 and for isFrozen to be false after the hit.
        Emulator.waitFor("the run to go on", new Emulator.Check() {
            public boolean done() throws Exception {
                return horseState() == 1 && !((Boolean) Emulator.call(Emulator.type("com.garlevel.valvirix.GameScreen"), "isFrozen")).booleanValue();
            }
        });
        Emulator.place(3, "shild_icon", 20, 180);
        Emulator.waitFor("the shield", new Emulator.Check() {
            public boolean done() throws Exception {
                return ((Boolean) Emulator.call(Emulator.gameScreen(), "isShielded")).booleanValue();
            }
        });
        Emulator.place(3, "h1", 40, 180);
        // The fixed 1.5 s sleep gives the hazard time to reach the rider, and the lives must still
        // be 2 afterwards.
        Thread.sleep(1500);
        assertEquals("shielded", 2, Emulator.lives());

        Emulator.set(Emulator.gameScreen(), "shielded", Boolean.FALSE);
        // With the shield off and the lives forced to 0, the next hit ends in game over, whose
        // Retry gives back 3 lives.
        Emulator.set(Emulator.type("com.garlevel.valvirix.GameScreen"), "lives", Integer.valueOf(0));
        Emulator.place(3, "h2", 40, 174);
        Emulator.waitGameOver();
        assertEquals("Retry", Emulator.get(Emulator.gameScreen(), "rightText"));
        assertEquals("Home", Emulator.get(Emulator.gameScreen(), "leftText"));
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitGameState(0);
        assertEquals(3, Emulator.lives());
    }
}
