package com.huawei.ohos.zbuild.model;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Base interface of the model containers.
 */
public interface Container {

    /**
     * Returns the Source Sets Provider
     *
     * @return the Source Sets Provider
     */
    @Nonnull
    SourceSetsProvider getSourceSetsProvider();

    /**
     * Returns any additional Source Sets providers in the current container
     *
     * @return a map of extra Source sets Providers.
     */
    @Nonnull
    Map<String, SourceSetsProvider> getExtraSourceSetsProviders();
}
