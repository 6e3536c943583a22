/*
 * Formats the current time in one of two layouts: a readable one with separators, or a digits-only
 * one suited to names. Each thread gets its own SimpleDateFormat because that class is not
 * thread-safe.
 */
package com.huawei.tools.idea.codecheck.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date utility Class
 *
 */
public final class DateUtil {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String CONTINUOUS_PATTERN = "yyyyMMddHHmmss";

    /**
     * Created on the first get in each thread and reused by that thread afterwards.
     */
    private static final ThreadLocal<SimpleDateFormat> DF_THREAD_LOCAL =
            ThreadLocal.withInitial(() -> new SimpleDateFormat(DEFAULT_PATTERN));

    private static final ThreadLocal<SimpleDateFormat> CONTINUOUS_THREAD_LOCAL =
            ThreadLocal.withInitial(() -> new SimpleDateFormat(CONTINUOUS_PATTERN));

    private DateUtil() {
    }

    /**
     * Get current time format : yyyy-MM-dd HH:mm:ss
     *
     * @return current time
     */
    public static String getCurrentTime() {
        // Uses the JVM default time zone and locale, as SimpleDateFormat built from a pattern
        // alone does.
        return getDateFormat().format(new Date());
    }

    /**
     * Get current continuous time format : yyyyMMddHHmmss
     *
     * @return current continuous time
     */
    public static String getCurrentContinuousTime() {
        // Digits only, so values of this fixed width sort in time order as plain strings.
        return getContinuousDateFormat().format(new Date());
    }

    private static SimpleDateFormat getDateFormat() {
        return DF_THREAD_LOCAL.get();
    }

    private static SimpleDateFormat getContinuousDateFormat() {
        return CONTINUOUS_THREAD_LOCAL.get();
    }
}
