/*
 * Maps module type strings from ModuleTypeConstants to enum values, with JAVA_MODULE as the
 * fallback.
 */
package com.huawei.deveco.res.common;

import org.jetbrains.annotations.NotNull;

/**
 * The HarmonyModuleType type provides some enum values of Harmony Module Type.
 */
public enum HarmonyModuleType {
    ENTRY(ModuleTypeConstants.ENTRY), HAR(ModuleTypeConstants.HAR),
    FEATURE(ModuleTypeConstants.FEATURE), PROJECT_MODULE(ModuleTypeConstants.PROJECT_MODULE),
    JAVA_MODULE(ModuleTypeConstants.JAVA_MODULE);
    private final String name;

    HarmonyModuleType(String name) {
        this.name = name;
    }

    /**
     * Matching is exact and case-sensitive, so "Entry" or any unknown string falls to the default
     * branch. For example, "har" returns HAR but "HAR" returns JAVA_MODULE. The "java_module"
     * string has no case of its own and reaches JAVA_MODULE through the default. A null argument
     * would throw, because a switch on a null String fails.
     */
    public static HarmonyModuleType fromModuleTypeStr(@NotNull String moduleTypeStr) {
        HarmonyModuleType moduleType;

        switch (moduleTypeStr) {
            case ModuleTypeConstants.ENTRY:
                moduleType = ENTRY;
                break;
            case ModuleTypeConstants.HAR:
                moduleType = HAR;
                break;
            case ModuleTypeConstants.FEATURE:
                moduleType = FEATURE;
                break;
            case ModuleTypeConstants.PROJECT_MODULE:
                moduleType = PROJECT_MODULE;
                break;
            default:
                moduleType = JAVA_MODULE;
                break;
        }
        return moduleType;
    }
}
