package com.huawei.ohos.infocenter.util;

import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.util.SystemInfo;

/**
 * The environment the info center runs in.
 */
public final class EnvUtil {
    private EnvUtil() {
    }

    public static boolean isWindows() {
        return SystemInfo.isWindows;
    }

    /**
     * Whether the HarmonyOS add-on plug-in is installed beside this one.
     *
     * @return true when it is
     */
    public static boolean isAddOnPluginSupport() {
        return ProjectUtil.isAddOnPluginSupport();
    }
}
