package com.huawei.deveco.sdkmanager.core.util;

import com.huawei.deveco.sdkmanager.core.domain.Progress;

import java.io.File;
import java.util.Locale;

/**
 * Type and architecture of the operating system, as the SDK repository names them.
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
        switch (arch) {
            case "amd64":
            case "x86_64":
                return "x64";
            case "aarch64":
            case "arm64":
                return "arm64";
            default:
                return arch;
        }
    }

    public static String getOsArch(Progress progress) {
        String arch = getOsArch();
        progress.debug("os arch: " + arch);
        return arch;
    }

    /**
     * @return name of the search path variable: Path on Windows, PATH elsewhere
     */
    public static String getEnvPathVariable() {
        return isWindows() ? "Path" : "PATH";
    }

    public static String getEnvPathSeparator() {
        return File.pathSeparator;
    }
}
