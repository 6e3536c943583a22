/*
 * Collects the build variant chosen for each module of a project. collectSelectedVariants walks
 * the modules from the ModuleManager. computeSelectVariant keeps only modules that have a Gradle
 * facet, an external root project path, a Harmony module model and a Harmony facet. For each kept
 * module, its variant name is recorded in a SelectedVariants under an id built from the root path
 * and the Gradle path.
 */
package com.huawei.deveco.hos.harmony.project.common;

import com.android.tools.idea.gradle.project.facet.gradle.GradleFacet;
import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet;
import com.huawei.deveco.hos.tools.idea.util.GradleModulesPathUtil;
import com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 通过扫描项目选择变量
 */
public class SelectedVariantManager {
    /**
     * Fixed at construction and read on each collection pass.
     */
    @NotNull private final Project project;

    /**
     * @param project 选择变量的项目
     */
    public SelectedVariantManager(@NotNull Project project) {
        this.project = project;
    }

    /**
     * 扫描项目收集选择的变量
     *
     * @return 各模块所选变量的集合
     */
    public SelectedVariants collectSelectedVariants() {
        SelectedVariants selectedVariants = new SelectedVariants();
        Module[] modules = ModuleManager.getInstance(project).getModules();
        // Modules that yield null are skipped, so the result can be empty; if two modules produce
        // the same id, the later put replaces the earlier variant.
        for (Module module : modules) {
            SelectedVariant selectedVariant = computeSelectVariant(module);
            if (selectedVariant != null) {
                // Only the id and the variant name are copied; abiName is not carried into the
                // result.
                selectedVariants.addSelectedVariant(selectedVariant.moduleId, selectedVariant.variantName);
            }
        }
        return selectedVariants;
    }

    /**
     * 计算给定模块的已选变量，若不是Gradle下的Harmony模块，则返回null。
     *
     * @param module 用以计算选择变量的module对象
     * @return 所选变量
     */
    @Nullable
    private SelectedVariantManager.SelectedVariant computeSelectVariant(@NotNull Module module) {
        SelectedVariantManager.SelectedVariant selectedVariant = null;
        GradleFacet gradleFacet = GradleFacet.getInstance(module);
        String rootProjectPath = ExternalSystemApiUtil.getExternalRootProjectPath(module);
        // If either the Gradle facet or the root path is missing, no variant is built and null is
        // returned.
        if (gradleFacet != null && rootProjectPath != null) {
            // Passing the path through File normalizes its separators before it becomes part of
            // the module id.
            File createFile = new File(rootProjectPath);
            HarmonyModuleModel model = HarmonyModuleModel.get(module);
            HarmonyFacet facet = HarmonyFacet.getInstance(module);
            // Both the Harmony model and the Harmony facet must exist. Otherwise the module is
            // treated as not Harmony and null is returned.
            if (model != null && facet != null) {
                String selectedBuildVariant = facet.getFacetProperties().getSelectedBuildVariant();
                selectedVariant = new SelectedVariant(createFile.getPath(), model.getGradlePath(), selectedBuildVariant);
            }
        }
        return selectedVariant;
    }

    /**
     * 选择变量模型
     */
    static class SelectedVariant {
        /**
         * 模块的唯一id
         */
        @NotNull
        final String moduleId;
        /**
         * 所选变量的名称
         */
        @NotNull
        final String variantName;
        /**
         * 所选abi名称
         */
        @Nullable
        final String abiName;

        /**
         * @param rootFolderPath 父项目路径
         * @param gradlePath     模块路径
         * @param variantName    所选变量
         */
        SelectedVariant(@NotNull String rootFolderPath, @NotNull String gradlePath, @NotNull String variantName) {
            // Leaves abiName null. This is the constructor that computeSelectVariant uses, so
            // every variant built there has no abi name.
            this(rootFolderPath, gradlePath, variantName, null);
        }

        /**
         * 所选变量模块
         *
         * @param rootFolderPath 父项目路径
         * @param gradlePath     模块路径
         * @param variantName    所选变量
         * @param abiName        所选abi名称
         */
        SelectedVariant(@NotNull String rootFolderPath, @NotNull String gradlePath, @NotNull String variantName,
                        @Nullable String abiName) {
            // The id is derived from both the root folder and the Gradle path, so modules with the
            // same Gradle path under different roots get distinct ids.
            this.moduleId = GradleModulesPathUtil.createUniqueGradleModuleId(rootFolderPath, gradlePath);
            this.variantName = variantName;
            this.abiName = abiName;
        }
    }
}
