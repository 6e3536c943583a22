/*
 * Holds a container's main source-sets provider and a map of extra per-variant providers, both
 * taken from a zbuild Container at construction. The extra providers are copied only when the
 * model's build plugin version is at least the minimum for the extra-source-set feature, and older
 * versions get an empty map. Subclasses read both fields directly.
 */
package com.huawei.deveco.hos.harmony.project.gradle.model.impl;

import com.huawei.deveco.hos.harmony.common.Version;
import com.huawei.deveco.hos.harmony.project.gradle.model.util.IdeModelUtil;
import com.huawei.deveco.hos.tools.idea.common.gradle.GradleBuildPluginVersion;
import com.huawei.ohos.zbuild.model.Container;
import com.huawei.ohos.zbuild.model.SourceSetsProvider;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * IDE IdeCoreContainerImpl
 */
public class IdeCoreContainerImpl implements Container {
    @NotNull
    protected final IdeSourceSetsProviderImpl sourceSetsProvider;

    @NotNull
    protected final Map<String, SourceSetsProvider> extraSourceSetsProvider;

    @SuppressWarnings("unused")
    IdeCoreContainerImpl() {
        this.sourceSetsProvider = new IdeSourceSetsProviderImpl();
        this.extraSourceSetsProvider = new HashMap<>();
    }

    public IdeCoreContainerImpl(Container container, GradleBuildPluginVersion modelVersion) {
        this.sourceSetsProvider = new IdeSourceSetsProviderImpl(container.getSourceSetsProvider());
        this.extraSourceSetsProvider = createExtraSourceProvider(container, modelVersion);
    }

    private Map<String, SourceSetsProvider> createExtraSourceProvider(Container container,
                                                                     GradleBuildPluginVersion modelVersion) {
        // The minimum version comes from the feature table in Version and is parsed into a
        // GradleBuildPluginVersion so it can be compared.
        GradleBuildPluginVersion minSupportVersion = GradleBuildPluginVersion.tryParse(
                Version.CURRENT_VERSION.get(Version.Feature.EXTRA_SOURCE_SET));
        if (modelVersion.isAtLeastVersion(minSupportVersion)) {
            // IdeModelUtil.copyMap wraps each entry value in a new IdeSourceSetsProviderImpl.
            return IdeModelUtil.copyMap(container.getExtraSourceSetsProviders(), IdeSourceSetsProviderImpl::new);
        } else {
            // Returns a mutable empty map, so getOrDefault lookups in subclasses fall back to the
            // main provider.
            return new HashMap<>();
        }
    }

    @Override
    @NotNull
    public SourceSetsProvider getSourceSetsProvider() {
        return this.sourceSetsProvider;
    }

    @Override
    @NotNull
    public Map<String, SourceSetsProvider> getExtraSourceSetsProviders() {
        // Returns the stored map itself, so a caller that modifies it changes this container.
        return this.extraSourceSetsProvider;
    }
}
