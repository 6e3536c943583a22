/*
 * Describes one named signing configuration whose name can be read and changed. Each signing input
 * (keystore file, key alias, algorithm, profile, certificate path) is a property model. The two
 * passwords are typed as password models, and copy returns another model instance.
 */
package com.huawei.deveco.projectmodel.hos.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.api.ext.PasswordPropertyModel;
import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.api.util.GradleDslModel;

import org.jetbrains.annotations.NotNull;

public interface SigningConfigItemDslModel extends GradleDslModel {
    @NotNull
    String name();
    void rename(@NotNull String name);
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
    SigningConfigItemDslModel copy();
}
