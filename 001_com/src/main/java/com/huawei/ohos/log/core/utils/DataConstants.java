/*
 * Shared separator strings (hyphen, underscore and space) and a WAIT_TIME integer of 10000.
 */
package com.huawei.ohos.log.core.utils;

/**
 * extra constants
 */
public class DataConstants {
    public static final String HYPHEN = "-";

    public static final String UNDERLINE = "_";

    public static final String SPACE = " ";

    public static final int WAIT_TIME = 10000;
}
