/*
 * A serializable snapshot of a build type container that inherits source-set copying from
 * IdeCoreContainerImpl and also copies the build type into an IdeBuildTypeImpl. Variant lookups
 * check the extra per-variant providers first and otherwise fall back to the main provider.
 */
package com.huawei.deveco.hos.harmony.project.gradle.model.impl;

import com.huawei.deveco.hos.harmony.project.gradle.model.IdeBuildType;
import com.huawei.deveco.hos.harmony.project.gradle.model.IdeBuildTypeContainer;
import com.huawei.deveco.hos.tools.idea.common.gradle.GradleBuildPluginVersion;
import com.huawei.ohos.zbuild.model.BuildType;
import com.huawei.ohos.zbuild.model.BuildTypeContainer;
import com.huawei.ohos.zbuild.model.SourceSetsProvider;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * IDE IdeBuildTypeContainerImpl
 */
public class IdeBuildTypeContainerImpl extends IdeCoreContainerImpl implements IdeBuildTypeContainer, Serializable {
    private static final long serialVersionUID = 3L;

    @NotNull
    private final IdeBuildType buildType;

    /**
     * Gives an empty build type with an empty name and a default signing config.
     */
    public IdeBuildTypeContainerImpl() {
        super();
        buildType = new IdeBuildTypeImpl();
    }

    public IdeBuildTypeContainerImpl(BuildTypeContainer buildTypeContainer,
                                     GradleBuildPluginVersion modelVersion) {
        super(buildTypeContainer, modelVersion);
        // The source build type is read once here, and later lookups use only this copy.
        this.buildType = new IdeBuildTypeImpl(buildTypeContainer.getBuildType());
    }

    @Override
    @NotNull
    public BuildType getBuildType() {
        return this.buildType;
    }

    @Override
    @NotNull
    public SourceSetsProvider getRealSourceSetsProviderForVariant(String variant) {
        // For example, if the extra map holds only "debug", asking for "release" returns the main
        // source-sets provider. The map is empty when the model version predates extra source set
        // support, so every variant gets the main provider.
        return this.extraSourceSetsProvider.getOrDefault(variant, getSourceSetsProvider());
    }
}
