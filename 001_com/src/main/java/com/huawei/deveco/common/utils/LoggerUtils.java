package com.huawei.deveco.common.utils;

import java.util.regex.Pattern;

/**
 * Utils for logger.
 */
public class LoggerUtils {
    /**
     * The CRLF alternative comes first so a Windows line break becomes one space, not two.
     */
    private static final Pattern PATTERN = Pattern.compile("\r\n|\r|\n");

    /**
     * Remove line break in String for print log.
     * Avoid create log inject unit.
     *
     * @param arg String.
     * @return String after process.
     */
    public static String processCrlf(String arg) {
        // Example: "a\r\nb\nc" becomes "a b c". A null argument throws.
        return PATTERN.matcher(arg).replaceAll(" ");
    }
}
