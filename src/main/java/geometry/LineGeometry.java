package geometry;

import java.io.IOException;
import java.io.InputStream;

public final class LineGeometry {

    /**
     * True when the rectangles (x, y, w, h) and (x2, y2, w2, h2) overlap; touching edges do not.
     */
    public static boolean intersects(int x, int y, int w, int h, int x2, int y2, int w2, int h2) {
        // Comparisons are strict, so (0,0,10,10) and (10,0,5,5) share an edge but do not overlap.
        return x < x2 + w2 && x2 < x + w && y < y2 + h2 && y2 < y + h;
    }

    /**
     * Which side of the line through (x0, y0) and (x1, y1) the point (px, py) lies on: the sign of
     * the cross product, 0 on the line.
     */
    public static int side(int x0, int y0, int x1, int y1, int px, int py) {
        // The products are taken in long, so two int differences multiply without overflow.
        long cross = (long) (x1 - x0) * (py - y0) - (long) (y1 - y0) * (px - x0);
        return cross > 0 ? 1 : (cross < 0 ? -1 : 0);
    }

    /**
     * Reads an unsigned big-endian number of the given byte count (4 bytes give a signed int).
     */
    public static int readInt(InputStream in, int bytes) throws IOException {
        int value = 0;
        for (int i = 0; i < bytes; i++) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("end of stream");
            }
            // Eight bits per byte, so bytes 1 then 2 give 258.
            value = (value << 8) | b;
        }
        return value;
    }
}
