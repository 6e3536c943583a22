/*
 * A serializable IDE build type container that can also resolve a source-sets provider by variant
 * name.
 */
package com.huawei.deveco.hos.harmony.project.gradle.model;

import com.huawei.ohos.zbuild.model.BuildTypeContainer;
import com.huawei.ohos.zbuild.model.SourceSetsProvider;

import java.io.Serializable;

import javax.annotation.Nonnull;

/**
 * IDE IdeBuildTypeContainer
 */
public interface IdeBuildTypeContainer extends BuildTypeContainer, Serializable {
    /**
     * Never null, because the implementation falls back to the container's own provider.
     */
    @Nonnull
    SourceSetsProvider getRealSourceSetsProviderForVariant(String variant);
}
