package com.huawei.deveco.common.env;

import java.io.File;
import java.util.Locale;

/**
 * Type and architecture of the operating system, and the name and separator of its search path
 * variable.
 */
public final class OsTypeUtil {
    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);

    private OsTypeUtil() {
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    public static boolean isMac() {
        return OS_NAME.startsWith("mac");
    }

    /**
     * @return windows, mac or linux
     */
    public static String getOsType() {
        if (isWindows()) {
            return "windows";
        }
        return isMac() ? "mac" : "linux";
    }

    /**
     * @return x64 or arm64; any other architecture as the JVM names it
     */
    public static String getOsArch() {
        String arch = System.getProperty("os.arch", "").toLowerCase(Locale.ENGLISH);
        if ("amd64".equals(arch) || "x86_64".equals(arch)) {
            return "x64";
        }
        return "aarch64".equals(arch) ? "arm64" : arch;
    }

    /**
     * @return Path on Windows, PATH elsewhere
     */
    public static String getEnvPathVariable() {
        return isWindows() ? "Path" : "PATH";
    }

    /**
     * @return ; on Windows, : elsewhere
     */
    public static String getEnvPathSeparator() {
        return File.pathSeparator;
    }
}
