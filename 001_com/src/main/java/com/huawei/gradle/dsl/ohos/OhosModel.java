/*
 * Describes the top-level ohos block as a Gradle DSL model. Scalar settings come back as resolved
 * properties, while defaultConfig, externalNativeBuild and legacyOptions return their own nested
 * models. Signing configurations are the one list here, and they are added and removed by name.
 */
package com.huawei.gradle.dsl.ohos;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.api.util.GradleDslModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface OhosModel extends GradleDslModel{
    ResolvedPropertyModel compileSdkVersion();
    OhosDefaultConfigModel defaultConfig();
    OhosExternalNativeBuildModel externalNativeBuild();
    List<OhosSigningConfigItemModel> signingConfigs();
    OhosSigningConfigItemModel addSigningConfig(@NotNull String name);
    void removeSigningConfig(@NotNull String name);
    ResolvedPropertyModel entryModules();
    OhosLegacyOptionsModel legacyOptions();
    ResolvedPropertyModel isShowInCenter();
    ResolvedPropertyModel supportSystem();
    ResolvedPropertyModel isMultiBytecode();
}
