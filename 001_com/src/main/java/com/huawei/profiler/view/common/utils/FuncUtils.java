package com.huawei.profiler.view.common.utils;

/**
 * Kinds of the Java functions of a perf call chain, by their package: the platform's, the device
 * vendor's, or else the application's.
 */
public final class FuncUtils {
    private static final String[] PLATFORM_PACKAGES = {
        "java.", "javax.", "jdk.", "sun.", "kotlin.", "dalvik.", "libcore.", "android.", "androidx.", "com.android.",
        "ohos.", "com.ohos."
    };

    private static final String[] VENDOR_PACKAGES = {"com.huawei.", "com.hisilicon.", "vendor."};

    private FuncUtils() {
    }

    public static boolean isPlatformFunc(String funcName) {
        return startsWithAny(funcName, PLATFORM_PACKAGES);
    }

    public static boolean isVendorFunc(String funcName) {
        return startsWithAny(funcName, VENDOR_PACKAGES);
    }

    private static boolean startsWithAny(String funcName, String[] prefixes) {
        for (String prefix : prefixes) {
            if (funcName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
