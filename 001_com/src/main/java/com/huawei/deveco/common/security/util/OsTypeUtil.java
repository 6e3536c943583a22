package com.huawei.deveco.common.security.util;

/**
 * operator system type
 */
public class OsTypeUtil {
    /**
     * 系统是否是Windows
     *
     * @return true if windows
     */
    public static boolean isWindows() {
        // Matches by prefix, so "Windows 10" returns true.
        return System.getProperty("os.name").startsWith("Windows");
    }
}
