/*
 * A plain mutable holder for project-level previewer settings, filled by ProjectDataController
 * through the setters and read back through the getters, with no checks or I/O of its own.
 */
package com.huawei.deveco.previewer.ohos.data;

import com.huawei.deveco.projectmodel.ohos.model.LocalProperties;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * 项目信息数据模型
 */
public class ProjectDataModel {
    /**
     * apiVersion holds this value until setApiVersion runs, for example when no project model
     * could be found.
     */
    public static final int INVALID_API_VERSION = -1;

    /**
     * Named API-type strings kept here as shared constants; nothing in this class reads them.
     */
    public static final String API_TYPE_STAGE_MODE = "stageMode";

    public static final String API_TYPE_FA_MODE = "faMode";

    private final Project project;

    private String projectPath;

    private String logPath;

    private String pipeName;

    private int apiVersion;

    private LocalProperties localProperties;

    /**
     * Package-private, so models are created only inside this package; project is fixed here, and
     * the other fields stay null until their setters run.
     */
    ProjectDataModel(@NotNull Project project) {
        this.apiVersion = INVALID_API_VERSION;
        this.project = project;
    }

    public String getProjectPath() {
        return projectPath;
    }

    public void setProjectPath(String projectPath) {
        this.projectPath = projectPath;
    }

    public String getLogPath() {
        return logPath;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public String getPipeName() {
        return pipeName;
    }

    public void setPipeName(String pipeName) {
        this.pipeName = pipeName;
    }

    public Project getProject() {
        return project;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public LocalProperties getLocalProperties() {
        return localProperties;
    }

    public void setLocalProperties(LocalProperties localProperties) {
        this.localProperties = localProperties;
    }
}
