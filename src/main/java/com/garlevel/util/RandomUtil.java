package com.garlevel.util;

import java.util.Random;

public final class RandomUtil {
    private static Random random = new Random();

    /**
     * A number from min to max, both included.
     */
    public static int nextInt(int min, int max) {
        // Masking the sign bit keeps the remainder non-negative. For example, 3 and 5 give 3 plus
        // r % 3.
        return min + (random.nextInt() & 0x7fffffff) % (max - min + 1);
    }
}
