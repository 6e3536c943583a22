/*
 * Models the top-level ohos block of a module build script. Scalar settings come back as resolved
 * property models, while nested blocks (default config, native build, legacy options) have their
 * own model types. Signing configs form a named list that entries can be added to or removed from
 * by name.
 */
package com.huawei.deveco.projectmodel.hos.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.api.util.GradleDslModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface OhosDslModel extends GradleDslModel {
    ResolvedPropertyModel compileSdkVersion();
    DefaultConfigDslModel defaultConfig();
    ExternalNativeBuildDslModel externalNativeBuild();
    public List<SigningConfigItemDslModel> signingConfigs();
    public SigningConfigItemDslModel addSigningConfig(@NotNull String name);
    public void removeSigningConfig(@NotNull String name);
    public ResolvedPropertyModel entryModules();
    public LegacyOptionsDslModel legacyOptions();

    public ResolvedPropertyModel showInServiceCenter();

    public ResolvedPropertyModel arkEnabled();

    public ResolvedPropertyModel supportSystem();

    public ResolvedPropertyModel isMultiBytecode();
}
