/*
 * Number helpers: a lenient integer parser that signals failure with a sentinel value, and a
 * thread-safe counter shared across the process.
 */
package com.huawei.ohos.log.core.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Utility functions for type Number
 *
 */
public final class NumberUtil {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(NumberUtil.class);

    /**
     * tryParseInt
     *
     * @param str String
     * @return Integer
     */
    public static Integer tryParseInt(String str) {
        // Integer.MIN_VALUE is the failure sentinel and stays when parsing fails, for example on
        // "abc" or null. A real input of -2147483648 therefore looks the same as a failure.
        Integer res = Integer.MIN_VALUE;
        try {
            res = Integer.valueOf(str);
        } catch (NumberFormatException e) {
            LOGGER.warn(e.getMessage());
        }
        return res;
    }

    /**
     * IntCounter
     *
     */
    public static class IntCounter {
        /**
         * Created eagerly and returned by every getInstance call, so all increase and decrease
         * calls act on one count.
         */
        private static final IntCounter INSTANT = new IntCounter();

        /**
         * The AtomicInteger stops concurrent increments and decrements from losing updates; the
         * count starts at 0.
         */
        private AtomicInteger length;

        private IntCounter() {
            length = new AtomicInteger(0);
        }

        public static IntCounter getInstance() {
            return INSTANT;
        }

        /**
         * 计数器自增
         *
         * @return 自增后的值
         */
        public int increase() {
            return this.length.incrementAndGet();
        }

        /**
         * 计数器自减
         *
         * @return 自减后的值
         */
        public int decrease() {
            // There is no lower bound: decreasing from 0 returns -1.
            return this.length.decrementAndGet();
        }
    }
}
