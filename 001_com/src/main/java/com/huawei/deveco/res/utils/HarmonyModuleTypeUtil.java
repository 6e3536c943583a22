/*
 * Classifies a module by reading its type afresh on every call, with no caching. A settings.gradle
 * file at the path from ModulePathUtil marks a project module. Otherwise the type comes from
 * HosModuleUtil. Each is-method compares that type with one constant.
 */
package com.huawei.deveco.res.utils;

import com.huawei.deveco.res.common.HarmonyModuleType;
import com.intellij.openapi.module.Module;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * 提供harmony相关的module的实用工具方法
 *
 */
public class HarmonyModuleTypeUtil {
    private static HarmonyModuleType readModuleType(@NotNull Module module) {
        File settingsGradle = new File(ModulePathUtil.getSettingsGradlePath(module));
        // A settings.gradle file takes priority over whatever type the module model declares.
        if (settingsGradle.exists()) {
            return HarmonyModuleType.PROJECT_MODULE;
        }
        // This can be null when the module has no model. The equals calls on the constants then
        // give false.
        return HosModuleUtil.getModuleType(module);
    }

    /**
     * 判定一个Module是否是HAR module
     *
     * @param module 被检测的模块
     * @return 是否是HAR module
     */
    public static boolean isHarModule(Module module) {
        return HarmonyModuleType.HAR.equals(readModuleType(module));
    }

    public static boolean isJavaModule(Module module) {
        return HarmonyModuleType.JAVA_MODULE.equals(readModuleType(module));
    }

    /**
     * 判定一个Module是否是ENTRY module
     *
     * @param module 被检测的模块
     * @return 是否是ENTRY类型的模块
     */
    public static boolean isEntryModule(Module module) {
        return HarmonyModuleType.ENTRY.equals(readModuleType(module));
    }

    /**
     * 判定一个Module是否是PROJECT_MODULE module
     *
     * @param module 被检测的模块
     * @return 是否是PROJECT_MODULE类型的模块
     */
    public static boolean isProjectModule(Module module) {
        return HarmonyModuleType.PROJECT_MODULE.equals(readModuleType(module));
    }
}
