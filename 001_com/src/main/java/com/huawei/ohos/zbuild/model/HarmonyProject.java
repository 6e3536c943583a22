package com.huawei.ohos.zbuild.model;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Model for the OHOS-related project data.
 */
public interface HarmonyProject {
    /**
     * Interface fields are implicitly public, static and final, and this string is a compile-time
     * constant, so other classes copy its value in when compiled. Changing it means recompiling
     * every class that uses it. Anything that looks the property up by this exact text stops
     * finding it if the text changes.
     */
    String PROPERTIES_IDE_BUILD_VERSION = "ohos.injected.deveco.version";

    /**
     * Returns the project name.
     */
    String getName();

    /**
     * Returns the version of the plug-in used to build the model.
     */
    String getBuildPluginVersion();

    /**
     * Returns the bootClasspath.
     */
    Collection<String> getBootClasspath();

    /**
     * The DefaultConfig model.
     */
    DefaultConfigModel getDefaultConfig();

    /**
     * The main variants Map.
     */
    Map<String, VariantModel> getMainVariants();

    /**
     * The ohosTest variants Map.
     */
    Map<String, VariantModel> getExtraOhosTestVariants();

    /**
     * The unitTest variants Map.
     */
    Map<String, VariantModel> getExtraUnitTestVariants();

    /**
     * The BuildType containers.
     */
    Map<String, BuildTypeContainer> getBuildTypes();

    /**
     * The variant flavor container.
     */
    Map<String, VariantFlavorContainer> getVariantFlavor();

    /**
     * All the variant names for the project.
     */
    Collection<String> getVariantNames();

    /**
     * The default variant name.
     */
    String getDefaultVariantName();

    /**
     * The build folder.
     */
    File getBuildFolder();

    /**
     * The compileSdkVersion of the project
     */
    Integer getCompileSdkVersion();

    /**
     * Return exclude folders
     */
    List<File> getExtraExcludeFolders();
}
