package com.huawei.deveco.hos.harmony.project.model.facet;

import com.huawei.deveco.hos.harmony.project.common.JpsHarmonyModuleProperties;
import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetManagerListener;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.facet.FacetTypeRegistry;
import com.intellij.facet.ModifiableFacetModel;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *  Facet used to identify Harmony modules.
 */
public class HarmonyFacet extends Facet<HarmonyFacetConfiguration> {

    /**
     * {@link HarmonyFacet} id (type).
     */
    public static final FacetTypeId<HarmonyFacet> ID = new FacetTypeId<>(HarmonyFacetType.TYPE_ID);

    /**
     * {@link HarmonyFacet} name.
     */
    public static final String NAME = HarmonyFacetType.TYPE_ID;

    /**
     * Held only in memory, not in the persisted configuration; disposeFacet clears it.
     */
    private HarmonyModuleModel harmonyModuleModel;

    public HarmonyFacet(@NotNull Module module,
                        @NotNull String name,
                        @NotNull HarmonyFacetConfiguration configuration) {
        // getFacetType falls back to a new, unregistered type instance, so a facet can be built
        // even when the registry has no Harmony type.
        super(getFacetType(), module, name, configuration, null);
    }

    /**
     * Retrieves (if any) {@link HarmonyFacet} associated with given module.
     * <p/>
     *
     * @param module the module to get facet from.
     * @return {@link HarmonyFacet} associated with given module or null if not found.
     */
    @Nullable
    public static HarmonyFacet getInstance(@NotNull Module module) {
        // A disposed module gets null instead of a lookup through its facet manager.
        if (!module.isDisposed()) {
            return FacetManager.getInstance(module).getFacetByType(ID);
        }
        return null;
    }

    /**
     * Retrieves (if any) {@link HarmonyFacet} associated with given module retrieved from provider.
     * <p/>
     */
    @Nullable
    public static HarmonyFacet getInstance(@NotNull Module module, @NotNull IdeModifiableModelsProvider modelsProvider) {
        // The provider may have no modifiable facet model for this module; the result is then
        // null, the same as when no Harmony facet exists.
        ModifiableFacetModel facetModel = modelsProvider.getModifiableFacetModel(module);
        if (facetModel == null) {
            return null;
        }
        return facetModel.getFacetByType(ID);
    }

    /**
     * @return the registered {@link HarmonyFacetType}, or a new instance if none is registered.
     */
    @NotNull
    public static HarmonyFacetType getFacetType() {
        FacetType<HarmonyFacet, HarmonyFacetConfiguration> facetType =
                FacetTypeRegistry.getInstance().findFacetType(ID);
        // The instanceof test also covers findFacetType returning null.
        if (facetType instanceof HarmonyFacetType) {
            return (HarmonyFacetType) facetType;
        }
        return new HarmonyFacetType();
    }

    /**
     * @return {@link HarmonyFacetConfiguration} state
     */
    public JpsHarmonyModuleProperties getFacetProperties() {
        JpsHarmonyModuleProperties state = getConfiguration().getState();
        // HarmonyFacetConfiguration's state is never null (field initializer, @NotNull loadState).
        // The assert only runs with -ea.
        assert state != null;
        return state;
    }

    /**
     * Sets the module model and notifies listeners that the facet configuration changed.
     */
    public void setModel(@Nullable HarmonyModuleModel harmonyModuleModel) {
        // Listeners are notified even when the model is set to null.
        this.harmonyModuleModel = harmonyModuleModel;
        // Notify that the configuration has changed.
        getModule().getProject().getMessageBus()
                .syncPublisher(FacetManager.FACETS_TOPIC).facetConfigurationChanged(this);
    }

    /**
     * @return {@link HarmonyModuleModel} model
     */
    public HarmonyModuleModel getHarmonyModuleModel() {
        return harmonyModuleModel;
    }

    @Override
    public void disposeFacet() {
        // The base disposal runs first, then the model reference is dropped so the disposed facet
        // no longer holds it.
        super.disposeFacet();
        harmonyModuleModel = null;
    }
}
