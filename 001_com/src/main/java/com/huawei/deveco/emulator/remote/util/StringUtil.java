package com.huawei.deveco.emulator.remote.util;

/**
 * Text helpers of the remote emulator.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /**
     * Removes the white space of a text, such as the blanks of a device model's name.
     *
     * @param text text, or null
     * @return the text without white space, empty for null
     */
    public static String replaceBlank(String text) {
        return text == null ? "" : text.replaceAll("\\s", "");
    }
}
