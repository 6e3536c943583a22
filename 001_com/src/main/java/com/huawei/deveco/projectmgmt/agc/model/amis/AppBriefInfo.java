/*
 * One of the developer's apps as listed by the app service, including the id of the project it
 * belongs to.
 */
package com.huawei.deveco.projectmgmt.agc.model.amis;

import java.util.List;

/**
 * An app of the developer as the app service lists it
 */
public class AppBriefInfo {
    private String appId;

    private String appName;

    /**
     * Links the app to a cloud project, the same id that Project and ProjectAppBriefInfo hold.
     */
    private String projectId;

    private List<String> deviceTypes;

    /**
     * Boxed so that an absent value stays null instead of becoming 0.
     */
    private Integer packageType;

    /**
     * Null when not given, which keeps it distinct from false.
     */
    private Boolean installationFree;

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

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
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
