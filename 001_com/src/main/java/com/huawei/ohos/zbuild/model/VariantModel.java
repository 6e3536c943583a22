package com.huawei.ohos.zbuild.model;

import java.util.List;
import java.util.Map;

/**
 * VariantModel interface encapsulates a variant and its related information,
 * including its main <b>HarmonyArtifact</b>.
 */
public interface VariantModel {

    /**
     * Constant string representing the Main VariantModel Name.
     */
    String MAIN_VARIANT = "_main_";

    /**
     * Constant string representing the OHOS Test VariantModel Name.
     */
    String OHOS_TEST_VARIANT = "_ohosTest_";

    /**
     * Constant string representing the Unit Test VariantModel Name.
     */
    String UNIT_TEST_VARIANT = "_unitTest_";

    /**
     * Get the Variant name.
     *
     * @return the name.
     */
    String getName();

    /**
     * Get the main harmony artifact for current variant.
     */
    HarmonyArtifactModel getMainHarmonyArtifacts();

    /**
     * Get the build type.
     *
     * @return the BuildType name.
     */
    String getBuildTypeName();

    /**
     * Get the Variant Flavors of current variant.
     */
    List<String> getVariantFlavorNames();

    /**
     * Return the variant type.
     *
     * @return variant type
     */
    String getVariantType();

    /**
     * Return the facet configuration values of the variant.
     *
     * @return map of config names to configured values
     */
    Map<String, String> getVariantFacetConfigurationMap();

    /**
     * Return the path configuration values of the variant.
     *
     * @return map of path keys to configured paths
     */
    Map<VariantPathMapKey, String> getVariantPathConfigurationMap();

}
