/*
 * Combines ints in the usual 31-multiplier hash style; results wrap on int overflow.
 */
package com.huawei.deveco.res.utils;

public final class HashCodeUtil {
    private static final int COEFFICIENTS = 31;

    private HashCodeUtil() {
    }

    public static int mix(int first, int second) {
        // For example, mix(1, 2) is 33.
        return COEFFICIENTS * first + second;
    }

    /**
     * For example, mix(1, 2, 3) is 31 * 33 + 3 = 1026.
     */
    public static int mix(int first, int second, int third) {
        return COEFFICIENTS * mix(first, second) + third;
    }
}
