/*
 * Declares an IntelliJ facet type with id "ohos" and display name "Ohos" that can be attached only
 * to Java modules. Each facet it creates is a plain Facet that holds the configuration passed in.
 * The default configuration supplies no editor tabs, so the facet has no settings page.
 */
package com.huawei.deveco.projectmgmt.hos.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.openapi.module.JavaModuleType;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.util.NlsSafe;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Define HarmonyFacet Type.
 */
public class HarmonyFacetType extends FacetType<Facet<FacetConfiguration>, FacetConfiguration> {
    /**
     * Facet类型ID
     */
    public static final String TYPE_ID = "ohos";
    /**
     * Facet类型名称
     */
    public static final String TYPE_NAME = "Ohos";

    /**
     * 创建HarmonyFacet类型
     */
    public HarmonyFacetType() {
        // The same "ohos" string serves as both the FacetTypeId and the string id of the type.
        super(new FacetTypeId(TYPE_ID), TYPE_ID, TYPE_NAME);
    }

    /**
     * 创建不含编辑页的默认配置
     */
    @Override
    public FacetConfiguration createDefaultConfiguration() {
        // The lambda implements the configuration's editor-tab factory and returns an empty array,
        // so no tabs are shown.
        return (editorContext, validatorsManager) -> new FacetEditorTab[0];
    }

    /**
     * 创建HarmonyFacet
     */
    @Override
    public Facet<FacetConfiguration> createFacet(@NotNull final com.intellij.openapi.module.Module module,
            @NlsSafe final String name, @NotNull final FacetConfiguration configuration,
            @Nullable final Facet underlyingFacet) {
        return new Facet<FacetConfiguration>(this, module, name, configuration, underlyingFacet);
    }

    /**
     * Is Suitable for module
     */
    @Override
    public boolean isSuitableModuleType(final ModuleType moduleType) {
        // The instanceof test also accepts subclasses of JavaModuleType, while every other module
        // type is refused.
        return moduleType instanceof JavaModuleType;
    }
}
