/*
 * Keeps one shared Random for randInt.
 */
package com.dorviria.helper;

import java.util.Random;

/**
 * Static number helpers.
 */
public class NumberHelper {

    private static final Random random = new Random();

    /**
     * A random int from min to max, both included.
     */
    public static int randInt(int min, int max) {
        // randInt(1, 6): nextInt(6) gives 0..5, plus 1 gives 1..6; max below min makes nextInt
        // throw IllegalArgumentException.
        return random.nextInt(max - min + 1) + min;
    }
}
