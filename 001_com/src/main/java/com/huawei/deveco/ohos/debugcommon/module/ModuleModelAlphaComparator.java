/*
 * Sorts modules by name through one shared instance, reached as INSTANCE because the constructor
 * is private. The comparator keeps no state.
 */
package com.huawei.deveco.ohos.debugcommon.module;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;

import java.util.Comparator;

/**
 * Orders modules of the project model by name, ignoring case; no module (null) comes first.
 */
public final class ModuleModelAlphaComparator implements Comparator<ModuleModel> {
    public static final ModuleModelAlphaComparator INSTANCE = new ModuleModelAlphaComparator();

    private ModuleModelAlphaComparator() {
    }

    @Override
    public int compare(ModuleModel first, ModuleModel second) {
        // Checked before the null tests, so two nulls, or the same module twice, compare as equal.
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        // "app" comes before "Entry" because case is ignored, and "Entry" and "entry" compare as
        // 0.
        return String.CASE_INSENSITIVE_ORDER.compare(first.getModuleName(), second.getModuleName());
    }
}
