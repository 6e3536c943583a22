/*
 * Strips trailing characters at or below space, such as spaces, tabs and newlines; an
 * all-whitespace array gives an empty string.
 */
package com.huawei.deveco.smartcomplete.service.utils;

/**
 * 去除字符数组末尾空白字符的工具类
 */
public class WZStringUtils {
    public static String trimEnd( char[] value) {
        int len = value.length;
        int st = 0;

        while ((st < len) && (value[len - 1] <= ' ')) {
            len--;
        }
        return (len < value.length) ? new String(value).substring(st, len) : new String(value);
    }
}
