/*
 * Checks LevelCounter's upper bound: one advance from index 28 reaches 29, where canAdvance turns
 * false and a further advance leaves the level unchanged.
 */
package app.valvirix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class LevelCounterTest {

    /** Thirty levels: advancing stops at the last one. */
    @Test
    public void advanceStopsAtTheLastLevel() {
        LevelCounter levels = new LevelCounter();
        levels.setLevel(28);
        levels.advance();
        assertEquals(29, levels.getLevel());
        assertFalse(levels.canAdvance());
        levels.advance();
        assertEquals(29, levels.getLevel());
    }
}
