/*
 * A plain mutable holder for the five path strings that WebpackDataController computes. Every
 * field starts out null and is not validated. Each setter overwrites the value that the matching
 * getter returns.
 */
package com.huawei.deveco.previewer.ohos.toolchain;

/**
 * Datamodel of webpack
 *
 */
public class WebpackDataModel {
    /**
     * Language-specific source folder, for example <module>/src/main/ets.
     */
    private String aceModuleRoot;
    private String aceModuleBuild;
    private String appResourcePath;
    private String aceProfilePath;
    private String aceModuleJsonPath;

    public String getAceModuleRoot() {
        return aceModuleRoot;
    }

    public void setAceModuleRoot(String aceModuleRoot) {
        this.aceModuleRoot = aceModuleRoot;
    }

    public String getAceModuleBuild() {
        return aceModuleBuild;
    }

    public void setAceModuleBuild(String aceModuleBuild) {
        this.aceModuleBuild = aceModuleBuild;
    }

    public String getAppResourcePath() {
        return appResourcePath;
    }

    public void setAppResourcePath(String appResourcePath) {
        this.appResourcePath = appResourcePath;
    }

    public String getAceProfilePath() {
        return aceProfilePath;
    }

    public void setAceProfilePath(String aceProfilePath) {
        this.aceProfilePath = aceProfilePath;
    }

    public String getAceModuleJsonPath() {
        return aceModuleJsonPath;
    }

    public void setAceModuleJsonPath(String aceModuleJsonPath) {
        this.aceModuleJsonPath = aceModuleJsonPath;
    }
}
