/*
 * One cloud project of the developer: its id, its name, the site it belongs to and the list of
 * sites enabled for it.
 */
package com.huawei.deveco.projectmgmt.agc.model.cpms;

import java.util.List;

/**
 * A cloud project of the developer
 */
public class Project {
    private String projectId;

    private String name;

    private String siteId;

    /**
     * Site ids are kept as plain strings.
     */
    private List<String> enableSites;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
