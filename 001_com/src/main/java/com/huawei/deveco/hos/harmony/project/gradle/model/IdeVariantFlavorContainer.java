/*
 * A serializable IDE variant flavor container that can resolve a source-sets provider by variant
 * name.
 */
package com.huawei.deveco.hos.harmony.project.gradle.model;

import com.huawei.ohos.zbuild.model.SourceSetsProvider;
import com.huawei.ohos.zbuild.model.VariantFlavorContainer;

import java.io.Serializable;

import javax.annotation.Nonnull;

/**
 * IDE IdeVariantFlavorContainer
 */
public interface IdeVariantFlavorContainer extends VariantFlavorContainer, Serializable {
    /**
     * Never null, so callers can use the result without a null check.
     */
    @Nonnull
    SourceSetsProvider getRealSourceSetsProviderForVariant(String variant);
}
