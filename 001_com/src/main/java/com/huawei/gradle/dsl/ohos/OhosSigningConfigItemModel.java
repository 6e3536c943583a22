/*
 * Declares the model of one named signing config entry: its name, a rename operation and one
 * property model per field. The two passwords are PasswordPropertyModel, while storeFile,
 * keyAlias, signAlg, profile and certpath are ResolvedPropertyModel. Of the members that return a
 * value, copy is the only one without @NotNull.
 */
package com.huawei.gradle.dsl.ohos;

import com.android.tools.idea.gradle.dsl.api.ext.PasswordPropertyModel;
import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.api.util.GradleDslModel;

import org.jetbrains.annotations.NotNull;

/**
 * Model of one item of ohos.signingConfigs, such as debug or release.
 */
public interface OhosSigningConfigItemModel extends GradleDslModel {
    @NotNull
    String name();

    void rename(@NotNull String newName);

    @NotNull
    ResolvedPropertyModel storeFile();

    @NotNull
    PasswordPropertyModel storePassword();

    @NotNull
    ResolvedPropertyModel keyAlias();

    @NotNull
    PasswordPropertyModel keyPassword();

    @NotNull
    ResolvedPropertyModel signAlg();

    @NotNull
    ResolvedPropertyModel profile();

    @NotNull
    ResolvedPropertyModel certpath();

    OhosSigningConfigItemModel copy();
}
