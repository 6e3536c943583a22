/*
 * Holds shared token-completion constants: the newline as char and string, and a pattern matching
 * one ASCII letter, digit or underscore.
 */
package com.huawei.deveco.smartcomplete;

import java.util.regex.Pattern;

/**
 * 补全项目常量。
 */
public class TokenConstants {
    /**
     * 换行符。
     */
    public static final char LINE_SEPARATOR_CHAR = '\n';
    public static final String LINE_SEPARATOR_STR = "\n";
    /**
     * 字母、数字、下划线正则。
     */
    public static final Pattern WORD_NUM_UNDERLINE_PATTERN = Pattern.compile("[A-Za-z0-9_]");

    private TokenConstants() {
    }
}
