package com.huawei.gradle.dsl.ohos;

import com.android.tools.idea.gradle.dsl.api.GradleSettingsModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The build files of a project: the root build.gradle, the modules' ones and settings.gradle. Edits stay pending until
 * applyChanges().
 */
public interface OhosProjectBuildModel {
    @Nullable
    OhosGradleBuildModel getProjectBuildModel();

    @Nullable
    OhosGradleBuildModel getModuleBuildModel(@NotNull Module module);

    @Nullable
    OhosGradleBuildModel getModuleBuildModel(@NotNull File modulePath);

    @NotNull
    OhosGradleBuildModel getModuleBuildModel(@NotNull VirtualFile file);

    @Nullable
    GradleSettingsModel getProjectSettingsModel();

    void applyChanges();

    void resetState();
}
