/*
 * Mutable holder of a previewer status change for a project, with the device types it shows. The
 * status and the project name stay null until set.
 */
package com.huawei.deveco.common.message.previewer;

import java.util.ArrayList;
import java.util.List;

/**
 * A previewer's start or hiding, with the device types it shows, sent on
 * {@link PreviewerStatusTopic}.
 */
public class PreviewerStatusEntity {
    private String status;

    private String projectName;

    /**
     * Starts as an empty list, so getDeviceTypeList is not null until setDeviceTypeList is called.
     * The setter keeps the caller's list itself, so later changes to that list show here.
     */
    private List<String> deviceTypeList = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public List<String> getDeviceTypeList() {
        return deviceTypeList;
    }

    public void setDeviceTypeList(List<String> deviceTypeList) {
        this.deviceTypeList = deviceTypeList;
    }
}
