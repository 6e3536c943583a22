/*
 * Mutable holder that FaHapInfo and StageHapInfo fill through setters from their JSON. Any field
 * that is never set stays null, and installationFree stays false.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.archive;

import java.util.Set;

public class HapInfo {
    /**
     * Set to fa or stage by the subclasses. It stays null in a FaHapInfo whose JSON lacks app,
     * app.apiVersion or module.
     */
    private String apiType;

    /**
     * hap模块名称
     */
    private String moduleName;

    /**
     * hap模块类型
     */
    private String moduleType;

    /**
     * targetAPIVersion
     */
    private String targetAPIVersion;

    /**
     * minAPIVersion
     */
    private String minAPIVersion;

    /**
     * hap 支持的设备类型
     */
    private Set<String> supportDevices;

    /**
     * 是否速装
     */
    private boolean installationFree;

    public String getApiType() {
        return apiType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public Set<String> getSupportDevices() {
        // Returns the stored set itself, so changes the caller makes show up here. It may be null.
        return supportDevices;
    }

    public void setSupportDevices(Set<String> supportDevices) {
        this.supportDevices = supportDevices;
    }

    /**
     * False unless a subclass read the flag from the JSON.
     */
    public boolean isInstallationFree() {
        return installationFree;
    }

    public void setInstallationFree(boolean installationFree) {
        this.installationFree = installationFree;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    /**
     * Kept as the string that was read; a numeric JSON value such as 9 arrives as "9" through
     * getString.
     */
    public String getTargetAPIVersion() {
        return targetAPIVersion;
    }

    public void setTargetAPIVersion(String targetAPIVersion) {
        this.targetAPIVersion = targetAPIVersion;
    }

    public String getMinAPIVersion() {
        return minAPIVersion;
    }

    public void setMinAPIVersion(String minAPIVersion) {
        this.minAPIVersion = minAPIVersion;
    }
}
