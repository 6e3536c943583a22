/*
 * A serializable snapshot of the default config: the compatible SDK version and three source-sets
 * providers (main, extra unit test and extra ohos test), each wrapped in IdeSourceSetsProviderImpl
 * at construction.
 */
package com.huawei.deveco.hos.harmony.project.gradle.model.impl;

import com.huawei.ohos.zbuild.model.DefaultConfigModel;
import com.huawei.ohos.zbuild.model.SourceSetsProvider;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * IDE IdeDefaultConfigImpl
 */
public class IdeDefaultConfigImpl implements DefaultConfigModel, Serializable {
    private static final long serialVersionUID = 3L;

    @NotNull
    private final SourceSetsProvider sourceSetsProvider;

    @NotNull
    private final SourceSetsProvider extraUnitTestSourceSetsProvider;

    @NotNull
    private final SourceSetsProvider extraOhosTestSourceSetsProvider;

    /**
     * Stored as a primitive int, so the Integer getter boxes it and never returns null.
     */
    private final int compatibleSdkVersion;

    /**
     * The default state has SDK version 0 and three empty providers, for use when there is no
     * model to copy.
     */
    public IdeDefaultConfigImpl() {
        this.compatibleSdkVersion = 0;
        this.sourceSetsProvider = new IdeSourceSetsProviderImpl();
        this.extraOhosTestSourceSetsProvider = new IdeSourceSetsProviderImpl();
        this.extraUnitTestSourceSetsProvider = new IdeSourceSetsProviderImpl();
    }

    public IdeDefaultConfigImpl(DefaultConfigModel defaultConfigModel) {
        // Unboxing here throws a NullPointerException if the source model reports a null SDK
        // version.
        this.compatibleSdkVersion = defaultConfigModel.getCompatibleSdkVersion();
        this.sourceSetsProvider = new IdeSourceSetsProviderImpl(defaultConfigModel.getSourceSetsProvider());
        // The unit test and ohos test providers are copied separately from the main provider, so
        // each keeps its own source sets.
        this.extraUnitTestSourceSetsProvider = new IdeSourceSetsProviderImpl(defaultConfigModel.
                getExtraUnitTestSourceSetsProvider());
        this.extraOhosTestSourceSetsProvider = new IdeSourceSetsProviderImpl(defaultConfigModel.
                getExtraOhosTestSourceSetsProvider());
    }

    @Override
    public Integer getCompatibleSdkVersion() {
        return compatibleSdkVersion;
    }

    @NotNull
    @Override
    public SourceSetsProvider getSourceSetsProvider() {
        return sourceSetsProvider;
    }

    @NotNull
    @Override
    public SourceSetsProvider getExtraOhosTestSourceSetsProvider() {
        return extraOhosTestSourceSetsProvider;
    }

    @NotNull
    @Override
    public SourceSetsProvider getExtraUnitTestSourceSetsProvider() {
        return extraUnitTestSourceSetsProvider;
    }
}
