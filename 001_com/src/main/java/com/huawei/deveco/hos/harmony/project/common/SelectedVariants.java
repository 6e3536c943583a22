/*
 * Serializable map from Gradle module id to selected variant name, backed by a HashMap. It is
 * written by addSelectedVariant and read by getSelectedVariant.
 */
package com.huawei.deveco.hos.harmony.project.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 项目中所选变量的容器
 */
public class SelectedVariants implements Serializable {
    private static final long serialVersionUID = -114298416790157140L;
    private @NotNull Map<String, String> selectedVariantByModule = new HashMap<>();

    /**
     * 添加一个模块所选的变量
     *
     * @param gradleModuleId       gradle模块id
     * @param selectedVariantName 选择变量名
     */
    public void addSelectedVariant(@NotNull String gradleModuleId, @NotNull String selectedVariantName) {
        // Adding an id that is already present replaces its earlier variant name.
        selectedVariantByModule.put(gradleModuleId, selectedVariantName);
    }

    /**
     * 获取已选变量的名称通过模块id
     *
     * @param moduleId gradle模块id
     * @return moduleId 未映射则返回null
     */
    @Nullable
    public String getSelectedVariant(@NotNull String moduleId) {
        // Returns null for any id that was never added.
        return selectedVariantByModule.get(moduleId);
    }
}
