package com.huawei.ohos.log.core.utils;

import com.intellij.openapi.util.SystemInfo;

/**
 * The operating system the IDE runs on.
 */
public final class SystemUtil {
    private SystemUtil() {
    }

    public static boolean isWindows() {
        return SystemInfo.isWindows;
    }

    public static boolean isMac() {
        return SystemInfo.isMac;
    }
}
