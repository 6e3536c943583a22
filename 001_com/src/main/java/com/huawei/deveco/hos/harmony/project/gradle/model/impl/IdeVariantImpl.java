/*
 * Builds a serializable snapshot of a VariantModel: its name, build type, flavor names, variant
 * type, main artifact and two configuration maps. The main artifact is wrapped in an
 * IdeHarmonyArtifactImpl built with the same plugin version. The facet map is always copied. The
 * path map is copied only when the build plugin version is at least the version registered for the
 * intermediate-output-path feature, and is left empty otherwise. The getters return the stored
 * fields directly, including both mutable maps.
 */
package com.huawei.deveco.hos.harmony.project.gradle.model.impl;

import com.huawei.deveco.hos.harmony.common.Version;
import com.huawei.deveco.hos.harmony.project.gradle.model.IdeHarmonyArtifact;
import com.huawei.deveco.hos.harmony.project.gradle.model.IdeVariant;
import com.huawei.deveco.hos.tools.idea.common.gradle.GradleBuildPluginVersion;
import com.huawei.ohos.zbuild.model.VariantModel;
import com.huawei.ohos.zbuild.model.VariantPathMapKey;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IdeVariantImpl, implementation of Variant.
 */
public class IdeVariantImpl implements IdeVariant, Serializable {
    private static final long serialVersionUID = 3L;

    private final String name;
    private final IdeHarmonyArtifact mainArtifact;
    private final String buildTypeName;

    private final List<String> variantFlavorNames;

    private final String variantType;
    /**
     * Created at declaration so both constructors have the maps. The no-arg constructor leaves
     * them empty, and the other constructor fills them with putAll, which copies the entries
     * rather than keeping the model's map.
     */
    private final Map<String, String> facetConfigurationMap = new HashMap<>();
    private final Map<VariantPathMapKey, String> pathConfigurationMap = new HashMap<>();

    /**
     * Constructor Function
     */
    public IdeVariantImpl() {
        this.name = "";
        this.mainArtifact = new IdeHarmonyArtifactImpl();
        this.buildTypeName = "";
        // Collections.emptyList is immutable, so the placeholder's flavor list cannot be added to.
        this.variantFlavorNames = Collections.emptyList();
        this.variantType = "";
    }

    /**
     * Constructor Function
     *
     * @param variant variant
     * @param buildPluginVersion the version of build plugin.
     */
    public IdeVariantImpl(VariantModel variant, GradleBuildPluginVersion buildPluginVersion) {
        this.name = variant.getName();
        this.mainArtifact = new IdeHarmonyArtifactImpl(variant.getMainHarmonyArtifacts(), buildPluginVersion);
        this.buildTypeName = variant.getBuildTypeName();
        // Stores the model's list itself, not a copy of it.
        this.variantFlavorNames = variant.getVariantFlavorNames();
        this.variantType = variant.getVariantType();
        // Unlike the path map, no null check is done here, so the model must return a map.
        this.facetConfigurationMap.putAll(variant.getVariantFacetConfigurationMap());
        this.pathConfigurationMap.putAll(computePathMap(variant, buildPluginVersion));
    }

    /**
     * Parses the minimum version for Version.Feature.INTERMEDIATE_OUTPUT_PATH and compares it with
     * the plugin version. For example, with a plugin older than that minimum, an empty HashMap is
     * returned even when the model has path entries. With a plugin at or above the minimum and a
     * non-null model map, the model's own map is returned for the caller to copy.
     */
    private Map<VariantPathMapKey, String> computePathMap(VariantModel variant, GradleBuildPluginVersion pluginVersion) {
        GradleBuildPluginVersion minFlavorSupportVersion =
                GradleBuildPluginVersion.tryParse(Version.CURRENT_VERSION.get(Version.Feature.INTERMEDIATE_OUTPUT_PATH));

        return pluginVersion.isAtLeastVersion(minFlavorSupportVersion)
                && variant.getVariantPathConfigurationMap() != null
                ? variant.getVariantPathConfigurationMap()
                : new HashMap<>();
    }

    /**
     * Get the name of variant.
     *
     * @return name of variant.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Get the harmonyArtifact of variant.
     *
     * @return harmonyArtifact of variant.
     */
    @Override
    public IdeHarmonyArtifact getMainHarmonyArtifacts() {
        return mainArtifact;
    }

    /**
     * Get the buildTypeName of variant.
     *
     * @return buildTypeName of variant.
     */
    @Override
    public String getBuildTypeName() {
        return buildTypeName;
    }

    /**
     * Get the variantFlavorNames of variant.
     *
     * @return variantFlavorNames of variant.
     */
    @Override
    public List<String> getVariantFlavorNames() {
        return variantFlavorNames;
    }

    /**
     * Get the variantType
     *
     * @return variantType
     */
    @Override
    public String getVariantType() {
        return variantType;
    }

    @Override
    public Map<String, String> getVariantFacetConfigurationMap() {
        // Returns the internal map, so any change a caller makes to it changes this variant.
        return facetConfigurationMap;
    }

    @Override
    public Map<VariantPathMapKey, String> getVariantPathConfigurationMap() {
        // Returns the internal map, which is empty when computePathMap rejected the plugin version
        // or the model map was null.
        return pathConfigurationMap;
    }
}
