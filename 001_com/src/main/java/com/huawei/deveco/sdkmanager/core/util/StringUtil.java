package com.huawei.deveco.sdkmanager.core.util;

import java.text.Normalizer;
import java.util.Locale;

/**
 * String utility
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Unicode NFKC normal form, so that a path checked is the path used.
     *
     * @param str text, may be null
     * @return normalised text, null for null
     */
    public static String normalize(String str) {
        return str == null ? null : Normalizer.normalize(str, Normalizer.Form.NFKC);
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }
}
