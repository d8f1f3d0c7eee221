/*
 * Pins down small Util helpers with fixed inputs: percent scaling, the edge rule of a rectangle
 * test, null-aware string equality and the arrow keys under both key mappings.
 */
package com.garlevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class UtilTest {

    @Test
    public void scalesByPercent() {
        // The percent is added to 100 first: 200 at -25 gives 200 * 75 / 100 = 150, and 210 at +50
        // gives 315.
        assertEquals(150, Util.scalePercent(200, -25));
        assertEquals(315, Util.scalePercent(210, 50));
    }

    @Test
    public void rectangleHoldsItsLeftAndTopEdgesOnly() {
        // The rectangle spans 10 to 15 on each axis; x or y of 15 is one past its far edge and so
        // outside.
        assertTrue(Util.isInRect(10, 10, 5, 5, 10, 10));
        assertFalse(Util.isInRect(10, 10, 5, 5, 15, 12));
        assertFalse(Util.isInRect(10, 10, 5, 5, 12, 15));
    }

    @Test
    public void stringsCompareSafelyWithNull() {
        assertTrue(Util.stringEquals("Pause", "Pause"));
        assertFalse(Util.stringEquals(null, "Pause"));
        assertTrue(Util.stringEquals(null, null));
    }

    /** Under the turned mapping the arrows follow the turned screen, as the credits' arrow taps send them. */
    @Test
    public void arrowsFollowTheKeyMapping() {
        assertTrue(Util.isUpKey(Canvas.UP));
        // The mapping is a static flag, so the finally restores it for every later test in the
        // JVM.
        Util.alternateKeyMapping = true;
        try {
            assertTrue(Util.isUpKey(Canvas.RIGHT));
            assertTrue(Util.isDownKey(Canvas.LEFT));
            assertFalse(Util.isUpKey(Canvas.UP));
        } finally {
            Util.alternateKeyMapping = false;
        }
    }
}
