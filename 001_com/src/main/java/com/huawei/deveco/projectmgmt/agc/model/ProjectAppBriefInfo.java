/*
 * Joins one cloud project with one of its apps for display in the project chooser. It combines the
 * project's id, name, site and enabled sites with the app's id, name, device types, package type
 * and installation-free flag.
 */
package com.huawei.deveco.projectmgmt.agc.model;

import java.util.List;

/**
 * An app of a cloud project as the project chooser shows it
 */
public class ProjectAppBriefInfo {
    private String projectId;

    private String projectName;

    private String appId;

    private String appName;

    /**
     * Site fields come from the project; device types, package type and the installation-free flag
     * describe the app.
     */
    private String siteId;

    private List<String> enableSites;

    private List<String> deviceTypes;

    /**
     * Boxed types here stay null when the source leaves them out, so readers must check for null
     * before unboxing.
     */
    private Integer packageType;

    /**
     * A Boolean rather than a boolean, so "not given" (null) stays distinct from false.
     */
    private Boolean installationFree;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public List<String> getEnableSites() {
        return enableSites;
    }

    public void setEnableSites(List<String> enableSites) {
        this.enableSites = enableSites;
    }

    public List<String> getDeviceTypes() {
        return deviceTypes;
    }

    public void setDeviceTypes(List<String> deviceTypes) {
        this.deviceTypes = deviceTypes;
    }

    public Integer getPackageType() {
        return packageType;
    }

    public void setPackageType(Integer packageType) {
        this.packageType = packageType;
    }

    public Boolean getInstallationFree() {
        return installationFree;
    }

    public void setInstallationFree(Boolean installationFree) {
        this.installationFree = installationFree;
    }
}
