/*
 * Compares dotted version strings numerically, using only their first two parts.
 */
package com.huawei.ohos.infocenter.util;

import com.intellij.openapi.diagnostic.Logger;

/**
 * 版本工具
 */
public final class VersionUtil {

    private static final Logger LOGGER = Logger.getInstance(VersionUtil.class);

    private VersionUtil() {

    }

    /**
     * 当前版本<最低版本
     *
     * @param version1 当前的插件版本
     * @param version2 需要支持的最低版本
     * @return version1<version2
     */
    public static boolean v1LTv2(String version1, String version2) {
        try {
            String[] v1Arr = version1.split("\\.");
            String[] v2Arr = version2.split("\\.");
            // Major parts decide first. Example: "3.1.5" vs "3.2" gives true, while "3.2.9" vs
            // "3.2.10" gives false because third parts are ignored.
            if (Integer.parseInt(v1Arr[0]) < Integer.parseInt(v2Arr[0])) {
                return true;
            } else {
                // With a one-part version, index 1 is read only when the majors tie, so "3" vs "4"
                // gives true and "3" vs "3" ends in the catch.
                return (Integer.parseInt(v1Arr[0]) == Integer.parseInt(v2Arr[0]))
                    && (Integer.parseInt(v1Arr[1]) < Integer.parseInt(v2Arr[1]));
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // A non-numeric or missing part makes the result false.
            LOGGER.info("resource version is illegal");
            return false;
        }
    }
}
