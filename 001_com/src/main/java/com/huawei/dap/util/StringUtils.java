/*
 * String checks that accept null: null counts as both empty and blank, and two nulls are equal
 * ignoring case.
 */
package com.huawei.dap.util;

import org.jetbrains.annotations.Nullable;

/**
 * String checks of the debugger classes.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(@Nullable String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(@Nullable String str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(@Nullable String str) {
        // A whitespace-only string such as "  " is blank but not empty.
        return str == null || str.isBlank();
    }

    public static boolean isNotBlank(@Nullable String str) {
        return !isBlank(str);
    }

    public static boolean equalsIgnoreCase(@Nullable String first, @Nullable String second) {
        // A null first matches only a null second; a non-null first against a null second gives
        // false.
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }
}
