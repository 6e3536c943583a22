package com.huawei.bitfun.uidesigner.utils;

/**
 * Number checks of the designer's text offsets
 */
public final class NumUtil {
    private NumUtil() {
    }

    /**
     * Whether a value lies outside a range
     *
     * @param value the value
     * @param min the smallest allowed value
     * @param max the largest allowed value
     * @return true when value is below min or above max
     */
    public static boolean isOutOfRange(int value, int min, int max) {
        return value < min || value > max;
    }
}
