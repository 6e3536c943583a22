package com.huawei.deveco.projectmodel.ohos.util;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Module Type
 *
 */
public enum ModuleType {
    ENTRY("entry"),
    FEATURE("feature"),
    HAR("har"),
    SHARED("shared");

    /**
     * ModuleType value
     */
    private final String moduleType;

    /**
     * Module Type Set
     */
    public static final Set<String> MODULE_TYPE_SET = Set.of(
        ENTRY.moduleType, FEATURE.moduleType, HAR.moduleType, SHARED.moduleType);

    /**
     * ModuleType Construction Method
     *
     * @param moduleType ModuleType
     */
    ModuleType(@NotNull String moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * ModuleType toString
     *
     * @return String
     */
    @Override
    public String toString() {
        // Returns the lowercase value, not the constant name, so ENTRY prints "entry" and matches
        // MODULE_TYPE_SET entries.
        return moduleType;
    }
}
