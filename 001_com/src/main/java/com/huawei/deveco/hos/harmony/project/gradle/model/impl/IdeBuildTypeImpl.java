/*
 * An immutable, serializable holder for a build type's name and signing config, with the signing
 * config wrapped in IdeSigningConfigImpl.
 */
package com.huawei.deveco.hos.harmony.project.gradle.model.impl;

import com.huawei.deveco.hos.harmony.project.gradle.model.IdeBuildType;
import com.huawei.ohos.zbuild.model.BuildType;
import com.huawei.ohos.zbuild.model.SigningConfig;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * IDE IdeBuildTypeImpl
 */
public class IdeBuildTypeImpl implements IdeBuildType, Serializable {
    private static final long serialVersionUID = 3L;

    @NotNull
    private final String name;

    @NotNull
    private final SigningConfig signingConfig;

    /**
     * The default state has an empty name and a default signing config, and
     * IdeBuildTypeContainerImpl's no-arg constructor uses it.
     */
    public IdeBuildTypeImpl() {
        this.name = "";
        this.signingConfig = new IdeSigningConfigImpl();
    }

    /**
     * The name and signing config are read from the source model once, at construction.
     */
    public IdeBuildTypeImpl(BuildType buildType) {
        this.name = buildType.getName();
        this.signingConfig = new IdeSigningConfigImpl(buildType.getSigningConfig());
    }

    @Override
    @NotNull
    public String getName() {
        return this.name;
    }

    @Override
    @NotNull
    public SigningConfig getSigningConfig() {
        return this.signingConfig;
    }
}
