/*
 * Steps launched trajectories with update and reads back their position, time and direction. The
 * first test follows a straight-up launch through its whole total time. The second checks only the
 * sideways direction after a single step.
 */
package physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrajectoryTest {

    /** The horse's jump: straight up, over the top after half its time, back down after all of it. */
    @Test
    public void jumpRisesTurnsAndComesBack() {
        Trajectory jump = new Trajectory();
        jump.launch(30, 210, 70, 90);
        jump.setStep(100);
        assertEquals(1000, jump.getTotalTime());
        jump.update();
        assertTrue(jump.getY() < 210);
        assertFalse(jump.isDescending());
        int top = 210;
        while (jump.getTime() < jump.getTotalTime()) {
            top = Math.min(top, jump.getY());
            jump.update();
        }
        assertTrue(jump.isDescending());
        // The smallest y reached is 140, which is the start height 210 less the 70 passed to
        // launch, and the final y returns to 210.
        assertEquals(140, top);
        assertEquals(210, jump.getY());
        assertEquals("no sideways drift", 30, jump.getX());
    }

    @Test
    public void angleAbove90GoesLeft() {
        Trajectory jumper = new Trajectory();
        jumper.launch(100, 100, 60, 135);
        jumper.update();
        assertTrue(jumper.getX() < 100);
    }
}
