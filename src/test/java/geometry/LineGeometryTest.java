/*
 * Checks three static helpers of LineGeometry: rectangle overlap, which side of a line a point
 * lies on, and big-endian integer reads from a stream.
 */
package geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class LineGeometryTest {

    @Test
    public void rectanglesOverlapOnlyWhenTheyShareArea() {
        assertTrue(LineGeometry.intersects(0, 0, 10, 10, 9, 9, 5, 5));
        // The second box starts at x 10, exactly where the first one ends, so the two touch
        // without sharing any area.
        assertFalse("touching edges", LineGeometry.intersects(0, 0, 10, 10, 10, 0, 5, 5));
        assertFalse("empty box", LineGeometry.intersects(0, 0, 0, 0, 0, 0, 5, 5));
    }

    @Test
    public void sideTellsWhichSideOfTheLineAPointIs() {
        assertEquals(1, LineGeometry.side(0, 0, 10, 0, 5, 5));
        assertEquals(-1, LineGeometry.side(0, 0, 10, 0, 5, -5));
        assertEquals(0, LineGeometry.side(0, 0, 10, 0, 20, 0));
    }

    @Test
    public void readsBigEndianNumbersAndFailsAtTheEnd() throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(new byte[] {1, (byte) 0xF4, 7});
        // The two bytes read high first give 1 * 256 + 0xF4 (244) = 500.
        assertEquals(500, LineGeometry.readInt(in, 2));
        assertEquals(7, LineGeometry.readInt(in, 1));
        try {
            LineGeometry.readInt(in, 1);
            throw new AssertionError("no end of stream");
        } catch (IOException expected) {
            // the data ran out
        }
    }
}
