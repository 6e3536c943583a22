/*
 * Holds per-module Harmony settings as plain string properties: build variant, task names,
 * resource and source folder paths, module type and flags. Each getter returns the field as last
 * set, and each setter overwrites it without checking. PATH_LIST_SEPARATOR_IN_FACET_CONFIGURATION
 * is exposed for callers and is not applied to any field inside this class.
 */
package com.huawei.deveco.hos.harmony.project.common;

import java.io.File;

/**
 * 持久化Harmony的配置信息
 */
public class JpsHarmonyModuleProperties {
    /** facet配置中路径列表分隔符 */
    public static final String PATH_LIST_SEPARATOR_IN_FACET_CONFIGURATION = ";";
    /**
     * Each of these string fields starts as an empty string rather than null, so its getter
     * returns "" until the matching setter is called.
     */
    private String selectedBuildVariant = "";
    private String assembleTaskName = "";
    private String generateResourcesTaskName = "";
    private String resourcesFoldersRelativePath = "";
    private String ohosTestResourcesFoldersRelativePath = "";
    private String moduleType = "";
    /**
     * Kept as text rather than as a boolean, so callers must parse it; the empty default gives no
     * true or false value.
     */
    private String debuggable = "";
    private String hapOutputFolderPath = "";
    private String previewExecuteTaskName = "";
    private String jsManifestPath = "";
    private String superVisualSourceDirPath = "";
    private String jsSourceDirPath = "";
    private String etsSourceDirPath = "";
    /**
     * Also a textual flag that callers interpret, with the same empty default.
     */
    private String mergeJsSrc = "";
    private String compileModeType = "";

    /**
     * Defaults to the platform separator followed by "config.json", for example "/config.json" on
     * Unix or "\config.json" on Windows.
     */
    private String configJsonRelativePath = File.separator + Constants.FN_CONFIG_JSON;

    public String getConfigJsonRelativePath() {
        return configJsonRelativePath;
    }

    /**
     * Stores the value as given and does not add the leading separator that the default has.
     */
    public void setConfigJsonRelativePath(String configJsonRelativePath) {
        this.configJsonRelativePath = configJsonRelativePath;
    }

    public String getSelectedBuildVariant() {
        return selectedBuildVariant;
    }

    /**
     * Stores the name as given, with no check against any list of known variants.
     */
    public void setSelectedBuildVariant(String selectedBuildVariant) {
        this.selectedBuildVariant = selectedBuildVariant;
    }

    public String getAssembleTaskName() {
        return assembleTaskName;
    }

    public void setAssembleTaskName(String assembleTaskName) {
        this.assembleTaskName = assembleTaskName;
    }

    public String getGenerateResourcesTaskName() {
        return generateResourcesTaskName;
    }

    public void setGenerateResourcesTaskName(String generateResourcesTaskName) {
        this.generateResourcesTaskName = generateResourcesTaskName;
    }

    public String getResourcesFoldersRelativePath() {
        return resourcesFoldersRelativePath;
    }

    public void setResourcesFoldersRelativePath(String resourcesFoldersRelativePath) {
        this.resourcesFoldersRelativePath = resourcesFoldersRelativePath;
    }

    public String getOhosTestResourcesFoldersRelativePath() {
        return ohosTestResourcesFoldersRelativePath;
    }

    public void setOhosTestResourcesFoldersRelativePath(String ohosTestResourcesFoldersRelativePath) {
        this.ohosTestResourcesFoldersRelativePath = ohosTestResourcesFoldersRelativePath;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getDebuggable() {
        return debuggable;
    }

    public void setDebuggable(String debuggable) {
        this.debuggable = debuggable;
    }

    public String getHapOutputFolderPath() {
        return hapOutputFolderPath;
    }

    public void setHapOutputFolderPath(String hapOutputFolderPath) {
        this.hapOutputFolderPath = hapOutputFolderPath;
    }

    public String getPreviewExecuteTaskName() {
        return previewExecuteTaskName;
    }

    public void setPreviewExecuteTaskName(String previewExecuteTaskName) {
        this.previewExecuteTaskName = previewExecuteTaskName;
    }

    public String getJsManifestPath() {
        return jsManifestPath;
    }

    public void setJsManifestPath(String jsManifestPath) {
        this.jsManifestPath = jsManifestPath;
    }

    public String getSuperVisualSourceDirPath() {
        return superVisualSourceDirPath;
    }

    public void setSuperVisualSourceDirPath(String superVisualSourceDirPath) {
        this.superVisualSourceDirPath = superVisualSourceDirPath;
    }

    public String getJsSourceDirPath() {
        return jsSourceDirPath;
    }

    public void setJsSourceDirPath(String jsSourceDirPath) {
        this.jsSourceDirPath = jsSourceDirPath;
    }

    public String getEtsSourceDirPath() {
        return etsSourceDirPath;
    }

    public void setEtsSourceDirPath(String etsSourceDirPath) {
        this.etsSourceDirPath = etsSourceDirPath;
    }

    public String getMergeJsSrc() {
        return mergeJsSrc;
    }

    public void setMergeJsSrc(String mergeJsSrc) {
        this.mergeJsSrc = mergeJsSrc;
    }

    public String getCompileModeType() {
        return compileModeType;
    }

    /**
     * Like the other setters, it overwrites the field without validation, so a null passed here is
     * what getCompileModeType then returns.
     */
    public void setCompileModeType(String compileModeType) {
        this.compileModeType = compileModeType;
    }
}
