/*
 * Converts time elapsed since a System.nanoTime reading into whole seconds, rounded up.
 */
package com.huawei.deveco.emulator.remote.util;

import java.math.BigDecimal;

public class TimeUtil {
    public static int getPassSecond(long startNanoTime) {
        BigDecimal passNano = new BigDecimal(System.nanoTime() - startNanoTime);
        BigDecimal rate = new BigDecimal(1000000000L);
        // For example, 1,500,000,000 ns divides to 1.5, which rounds up to 2.
        return (int) Math.ceil(passNano.divide(rate).doubleValue());
    }
}
