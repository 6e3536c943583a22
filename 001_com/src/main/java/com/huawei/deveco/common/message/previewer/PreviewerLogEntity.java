/*
 * Mutable holder of one previewer log message: the action, the logged text and the name of the
 * project it belongs to. It is filled through setters, and each field stays null until its setter
 * is called.
 */
package com.huawei.deveco.common.message.previewer;

/**
 * One log line of a previewer, sent on {@link PreviewerLogTopic}.
 */
public class PreviewerLogEntity {
    private String action;

    private String logData;

    private String projectName;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getLogData() {
        return logData;
    }

    public void setLogData(String logData) {
        this.logData = logData;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
}
