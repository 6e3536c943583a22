/*
 * Holds, as plain string fields with getters and setters, the settings for previewing a Java
 * module. JavaModuleDataController creates a new instance whenever it binds a module, fills twelve
 * fields in updateProperties and copies the same twelve into the JSON from getBaseArgs. The
 * setters store whatever they receive, null included, without checks.
 */
package com.huawei.deveco.previewer.hos.data;

public class JavaModuleDataModel {
    /**
     * Filled from GradleSdkWrapper.getPreviewerPath for the bound module.
     */
    private String sdkPath;
    private String modulePath;
    private String moduleName;
    /**
     * Taken from GradlePreviewUtil.getJavaPath, which receives no module, so it does not depend on
     * which module is bound.
     */
    private String javaHome;
    /**
     * Kept as text; the controller converts the SDK's API version, storing 9 as "9".
     */
    private String apiVersion;
    private String moduleBuildPath;
    private String resourceTablePath;
    private String resourcePath;
    private String configJsonPath;
    /**
     * abValue and absValue are reached only through getAb/setAb and getAbs/setAbs, whose names
     * differ from the fields.
     */
    private String abValue;
    private String absValue;
    private String deviceType;
    /**
     * The controller sets this to "base" on every update, and cardDimension to "unsupported".
     */
    private String resourceType;
    /**
     * previewerType, mockClass, sdkVersion, xmlName, abValue and absValue are not written by
     * updateProperties and are left out of getBaseArgs, so they stay null unless some caller sets
     * them.
     */
    private String previewerType;
    private String cardDimension;
    private String mockClass;
    private String sdkVersion;
    private String xmlName;

    public String getSdkPath() {
        return sdkPath;
    }

    public void setSdkPath(String sdkPath) {
        this.sdkPath = sdkPath;
    }

    public String getModulePath() {
        return modulePath;
    }

    public void setModulePath(String modulePath) {
        this.modulePath = modulePath;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getJavaHome() {
        return javaHome;
    }

    public void setJavaHome(String javaHome) {
        this.javaHome = javaHome;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getModuleBuildPath() {
        return moduleBuildPath;
    }

    public void setModuleBuildPath(String moduleBuildPath) {
        this.moduleBuildPath = moduleBuildPath;
    }

    public String getResourceTablePath() {
        return resourceTablePath;
    }

    public void setResourceTablePath(String resourceTablePath) {
        this.resourceTablePath = resourceTablePath;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getConfigJsonPath() {
        return configJsonPath;
    }

    public void setConfigJsonPath(String configJsonPath) {
        this.configJsonPath = configJsonPath;
    }

    public String getAb() {
        return abValue;
    }

    public void setAb(String abValue) {
        this.abValue = abValue;
    }

    public String getAbs() {
        return absValue;
    }

    public void setAbs(String absValue) {
        this.absValue = absValue;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getCardDimension() {
        return cardDimension;
    }

    public void setCardDimension(String cardDimension) {
        this.cardDimension = cardDimension;
    }

    public String getMockClass() {
        return mockClass;
    }

    public void setMockClass(String mockClass) {
        this.mockClass = mockClass;
    }

    public String getPreviewerType() {
        return previewerType;
    }

    public void setPreviewerType(String previewerType) {
        this.previewerType = previewerType;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getXmlName() {
        return xmlName;
    }

    public void setXmlName(String xmlName) {
        this.xmlName = xmlName;
    }
}
