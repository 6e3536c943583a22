package com.huawei.deveco.doctor.core.util;

import java.util.Locale;

/**
 * Type of the operating system the diagnosis runs on.
 */
public final class OSTypeUtil {
    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);

    private OSTypeUtil() {
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    public static boolean isMac() {
        return OS_NAME.startsWith("mac");
    }
}
