package com.huawei.deveco.projectmodel.hos.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.api.GradleSettingsModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives access to the root build model, the settings model and module build models. Module build
 * models can be looked up by Module, File or VirtualFile. Only the VirtualFile overload is
 * declared never to return null, so callers of the other two must handle null. Edits stay pending
 * until applyChanges().
 */
public interface ProjectBuildModel {
    /**
     * Get the HosGradleFileModel for the root build.gradle model.
     *
     * @return project root build model.
     */
    @Nullable
    HosGradleFileModel getProjectBuildGradleFileModel();

    /**
     * Get the HosGradleFileModel for the given module build.gradle file.
     *
     * @param module the module.
     * @return the HosGradleFileModel.
     */
    @Nullable
    HosGradleFileModel getModuleBuildGradleFileModel(@NotNull Module module);

    /**
     * Get the HosGradleFileModel for the given module build.gradle file.
     *
     * @param moduleBuildFile the build.gradle file.
     * @return the HosGradleFileModel, or null.
     */
    @Nullable
    HosGradleFileModel getModuleBuildGradleFileModel(@NotNull File moduleBuildFile);

    /**
     * Get the HosGradleFileModel for the given module build.gradle file.
     *
     * @param moduleBuildFile the virtual file for the build.gradle.
     *
     * @return a HosGradleFileModel.
     */
    @NotNull
    HosGradleFileModel getModuleBuildGradleFileModel(@NotNull VirtualFile moduleBuildFile);

    /**
     * Writes any pending changes.
     */
    void applyChanges();

    /**
     * Resets any internal state such as caches.
     */
    void resetState();

    /**
     * Returns the settings.gradle model for the project.
     */
    @Nullable
    GradleSettingsModel getProjectSettingsGradleModel();
}
