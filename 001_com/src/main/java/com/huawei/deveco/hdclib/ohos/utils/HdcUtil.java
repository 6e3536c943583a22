package com.huawei.deveco.hdclib.ohos.utils;

import java.util.Locale;

/**
 * Helpers shared by the device-bridge client.
 */
public final class HdcUtil {
    private static final boolean IS_WINDOWS =
            System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows");

    private HdcUtil() {
    }

    /**
     * Picks the file-name extension of the running system.
     *
     * @param windowsExt extension used on Windows, e.g. ".exe"
     * @param otherExt extension used elsewhere
     * @return windowsExt on Windows, otherExt on any other system
     */
    public static String ext(String windowsExt, String otherExt) {
        return IS_WINDOWS ? windowsExt : otherExt;
    }
}
