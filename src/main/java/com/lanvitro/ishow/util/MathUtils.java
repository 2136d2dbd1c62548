package com.lanvitro.ishow.util;

import java.util.Random;

/** Number helpers. */
public class MathUtils {

    private static final Random RANDOM = new Random();

    /** A uniformly chosen int in [low, high], both ends included. */
    public static int random(int low, int high) {
        return low + RANDOM.nextInt(high - low + 1);
    }
}
