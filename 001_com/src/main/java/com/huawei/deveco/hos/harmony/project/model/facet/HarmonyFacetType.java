/*
 * Defines the facet kind registered under the string "harmony". It makes a fresh configuration for
 * each new facet, builds facets from a module, a name and a configuration, and accepts only Java
 * module types.
 */
package com.huawei.deveco.hos.harmony.project.model.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetType;
import com.intellij.openapi.module.JavaModuleType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Facet used to identify {@link Module}s that contains Harmony projects.
 */
public class HarmonyFacetType extends FacetType<HarmonyFacet, HarmonyFacetConfiguration> {
    /**
     * Facet type id.
     */
    public static final String TYPE_ID = "harmony";

    public HarmonyFacetType() {
        // The same string is used both as the type's string id and as its presentable name.
        super(HarmonyFacet.ID, TYPE_ID, TYPE_ID);
    }

    @Override
    public HarmonyFacetConfiguration createDefaultConfiguration() {
        return new HarmonyFacetConfiguration();
    }

    @Override
    public HarmonyFacet createFacet(@NotNull Module module,
                                    String name,
                                    @NotNull HarmonyFacetConfiguration harmonyFacetConfiguration,
                                    @Nullable Facet facet) {
        // The underlying facet argument is not passed on, because the constructor always creates
        // the facet with no underlying facet.
        return new HarmonyFacet(module, name, harmonyFacetConfiguration);
    }

    public boolean isSuitableModuleType(ModuleType moduleType) {
        return moduleType instanceof JavaModuleType;
    }
}
