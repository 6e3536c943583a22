/*
 * Model of one legacy build.gradle. It gives typed access to the ohos block next to the standard
 * Gradle blocks: buildscript, configurations, dependencies, ext, java and repositories. It also
 * lists the file's plugins, with calls to add or remove a plugin by its id. Every block accessor
 * is declared non-null.
 */
package com.huawei.deveco.projectmodel.hos.gradle.dsl.model;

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
 * Model of one build.gradle of a legacy project: the ohos block beside the standard blocks.
 */
public interface HosGradleFileModel extends GradleFileModel {
    @NotNull
    OhosDslModel ohos();

    @NotNull
    List<PluginModel> plugins();

    /**
     * Adds the plugin by its id and returns its model; unlike the block accessors, the result
     * carries no nullness annotation.
     */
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
