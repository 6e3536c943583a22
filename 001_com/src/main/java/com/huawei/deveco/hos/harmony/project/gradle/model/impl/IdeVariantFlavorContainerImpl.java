/*
 * Extends the core container with the variant flavor, wrapping the container's VariantFlavor in an
 * IdeVariantFlavorImpl. Looks up source sets per variant type in the inherited
 * extraSourceSetsProvider map and falls back to the container's main source sets provider.
 */
package com.huawei.deveco.hos.harmony.project.gradle.model.impl;

import com.huawei.deveco.hos.harmony.project.gradle.model.IdeVariantFlavor;
import com.huawei.deveco.hos.harmony.project.gradle.model.IdeVariantFlavorContainer;
import com.huawei.deveco.hos.tools.idea.common.gradle.GradleBuildPluginVersion;
import com.huawei.ohos.zbuild.model.SourceSetsProvider;
import com.huawei.ohos.zbuild.model.VariantFlavor;
import com.huawei.ohos.zbuild.model.VariantFlavorContainer;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * IdeVariantFlavorContainerImpl
 */
public class IdeVariantFlavorContainerImpl extends IdeCoreContainerImpl implements IdeVariantFlavorContainer,
        Serializable {

    private static final long serialVersionUID = 3L;

    @NotNull
    private final IdeVariantFlavor variantFlavor;

    public IdeVariantFlavorContainerImpl(
            VariantFlavorContainer variantFlavorContainer, GradleBuildPluginVersion pluginVersion) {
        super(variantFlavorContainer, pluginVersion);
        // The superclass constructor runs first, and the flavor is read from the same container
        // afterwards.
        variantFlavor = new IdeVariantFlavorImpl(variantFlavorContainer.getVariantFlavor());
    }

    IdeVariantFlavorContainerImpl() {
        variantFlavor = new IdeVariantFlavorImpl();
    }

    /**
     * Get the variantFlavor
     *
     * @return variantFlavor
     */
    @NotNull
    @Override
    public VariantFlavor getVariantFlavor() {
        return variantFlavor;
    }

    @NotNull
    @Override
    public SourceSetsProvider getRealSourceSetsProviderForVariant(String variantType) {
        // The default is evaluated before the lookup. For example, a variantType with no key in
        // extraSourceSetsProvider yields the result of getSourceSetsProvider().
        return extraSourceSetsProvider.getOrDefault(variantType, getSourceSetsProvider());
    }
}
