package com.huawei.ace.utils;

import com.intellij.openapi.diagnostic.Logger;

/**
 * Each constant carries a fixed integer threshold. The class also builds logger names shared by
 * the utils classes.
 */
public enum LogThreshold {
    /**
     * Log threshold for publish diagnostics
     */
    PUBLISH_DIAGNOSTICS(10),

    /**
     * Log threshold for request definition
     */
    REQUEST_DEFINITION(100),

    /**
     * Log threshold for parse
     */
    PARSE(300),

    /**
     * Log threshold for formatting
     */
    FORMATTING(20),

    /**
     * Log threshold for folding
     */
    FOLDING(20),

    /**
     * Log threshold for hover
     */
    HOVER(10);

    private static final String TAG = " ArkUI";

    private final int threshold;

    LogThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getThreshold() {
        return threshold;
    }

    /**
     * For example, PropertiesUtil gives "com.huawei.ace.utils.PropertiesUtil ArkUI". A class with
     * no canonical name gives "null ArkUI".
     */
    public static String getTag(Class<?> clazz) {
        return clazz.getCanonicalName() + TAG;
    }

    /**
     * Builds the same name as getTag, so both routes reach the same logger.
     */
    public static Logger getLogger(Class<?> clazz) {
        return Logger.getInstance(clazz.getCanonicalName() + TAG);
    }
}
