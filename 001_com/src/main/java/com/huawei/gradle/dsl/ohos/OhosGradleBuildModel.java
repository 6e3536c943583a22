/*
 * Declares the read and edit view of one build script file: an OhosModel for the ohos block next
 * to the standard models for plugins, buildscript, configurations, dependencies, ext, java and
 * repositories. Every accessor except removePlugin is annotated @NotNull, so callers get a model
 * object rather than null. Plugins are queried as a list, applied by name and removed by name.
 */
package com.huawei.gradle.dsl.ohos;

import com.android.tools.idea.gradle.dsl.api.BuildScriptModel;
import com.android.tools.idea.gradle.dsl.api.GradleFileModel;
import com.android.tools.idea.gradle.dsl.api.PluginModel;
import com.android.tools.idea.gradle.dsl.api.configurations.ConfigurationsModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.android.tools.idea.gradle.dsl.api.ext.ExtModel;
import com.android.tools.idea.gradle.dsl.api.java.JavaModel;
import com.android.tools.idea.gradle.dsl.api.repositories.RepositoriesModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Model of one build.gradle: the ohos block beside the standard blocks.
 */
public interface OhosGradleBuildModel extends GradleFileModel {
    @NotNull
    OhosModel ohos();

    @NotNull
    List<PluginModel> plugins();

    @NotNull
    PluginModel applyPlugin(@NotNull String plugin);

    void removePlugin(@NotNull String plugin);

    @NotNull
    BuildScriptModel buildscript();

    @NotNull
    ConfigurationsModel configurations();

    @NotNull
    DependenciesModel dependencies();

    @NotNull
    ExtModel ext();

    @NotNull
    JavaModel java();

    @NotNull
    RepositoriesModel repositories();
}
