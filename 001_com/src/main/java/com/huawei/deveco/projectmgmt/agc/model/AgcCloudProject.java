/*
 * Holds the cloud project settings that Jackson maps by the JSON keys uid, teamId, appSelected and
 * sdkCredentialPath. NewProjectManager fills one from cloud-config.json through JsonUtil. Every
 * field starts as null and has a plain getter and setter.
 */
package com.huawei.deveco.projectmgmt.agc.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AgcCloudProject {
    /**
     * uid
     */
    @JsonProperty("uid")
    private String uid = null;

    /**
     * teamId
     */
    @JsonProperty("teamId")
    private String teamId = null;

    /**
     * appSelected
     */
    @JsonProperty("appSelected")
    private ProjectAppBriefInfo appSelected = null;

    /**
     * sdkCredentialPath
     */
    @JsonProperty("sdkCredentialPath")
    private String sdkCredentialPath = null;

    public String getUid() {
        return uid;
    }

    /**
     * NewProjectManager.getCloudProjectInfo calls this after conversion with the logged-in
     * account's user id, so any uid read from the file is replaced.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public ProjectAppBriefInfo getAppSelected() {
        return appSelected;
    }

    public void setAppSelected(ProjectAppBriefInfo appSelected) {
        this.appSelected = appSelected;
    }

    public String getSdkCredentialPath() {
        return sdkCredentialPath;
    }

    public void setSdkCredentialPath(String sdkCredentialPath) {
        this.sdkCredentialPath = sdkCredentialPath;
    }


}
