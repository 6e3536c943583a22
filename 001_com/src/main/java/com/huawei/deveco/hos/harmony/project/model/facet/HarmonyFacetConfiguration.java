/*
 * Holds the settings object of the Harmony facet and exposes it as the facet's persisted state.
 * Saving reads the object returned by getState, and loading swaps in a new object through
 * loadState instead of copying values into the old one.
 */
package com.huawei.deveco.hos.harmony.project.model.facet;

import com.huawei.deveco.hos.harmony.project.common.JpsHarmonyModuleProperties;
import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.openapi.components.PersistentStateComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link HarmonyFacet} configuration implementation. Stores persistent data.
 */
public class HarmonyFacetConfiguration implements FacetConfiguration, PersistentStateComponent<JpsHarmonyModuleProperties> {
    /**
     * {@link HarmonyFacet} properties (settings).
     */
    private JpsHarmonyModuleProperties properties = new JpsHarmonyModuleProperties();

    /**
     * Returns an empty array, so the facet offers no settings tabs in the facet editor.
     */
    public FacetEditorTab[] createEditorTabs(FacetEditorContext editorContext, FacetValidatorsManager validatorsManager) {
        return new FacetEditorTab[0];
    }

    @Nullable
    @Override
    public JpsHarmonyModuleProperties getState() {
        return properties;
    }

    @Override
    public void loadState(@NotNull JpsHarmonyModuleProperties jpsHarmonyModuleProperties) {
        this.properties = jpsHarmonyModuleProperties;
    }
}
