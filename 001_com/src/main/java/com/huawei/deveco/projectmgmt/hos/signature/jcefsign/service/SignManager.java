/*
 * Holds one shared instance with the signing context that the handlers read and write: the current
 * project, its model, an install-free flag, and a repeat bundle name and key. The fields are plain
 * and have no locking. The config-load handler resets the two repeat fields to empty from a pooled
 * thread after each query, while the project is read on the event thread.
 */
package com.huawei.deveco.projectmgmt.hos.signature.jcefsign.service;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.openapi.project.Project;

/**
 * 签名管理对象
 */
public final class SignManager {
    /**
     * Created eagerly when the class loads; the private constructor makes this the only instance.
     */
    private static final SignManager INSTANCE = new SignManager();
    /**
     * Null until setProject is called; the config-load handler passes it to the agreement check.
     */
    private Project project;
    private ProjectModel projectModel;
    private boolean isInstallFree;
    /**
     * Starts empty and is set back to empty after every config-load query, so an empty value means
     * no repeat is pending.
     */
    private String repeatBundleName = "";
    private String repeatKey = "";

    private SignManager() {

    }

    /**
     * 获取SignManager实例
     *
     * @return SignManager实例
     */
    public static SignManager getInstance() {
        return INSTANCE;
    }

    /**
     * 获取项目
     *
     * @return 项目
     */
    public Project getProject() {
        return project;
    }

    /**
     * 设置项目
     *
     * @param project 项目
     */
    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * 获取项目Model
     *
     * @return 项目Model
     */
    public ProjectModel getProjectModel() {
        return projectModel;
    }

    /**
     * 设置项目Model
     *
     * @param projectModel 项目Model
     */
    public void setProjectModel(ProjectModel projectModel) {
        this.projectModel = projectModel;
    }

    /**
     * 获取isInstallFree
     *
     * @return 是否免安装
     */
    public boolean isInstallFree() {
        return isInstallFree;
    }

    /**
     * 设置isInstallFree
     *
     * @param isInstallFreeFlag 是否免安装
     */
    public void setInstallFree(boolean isInstallFreeFlag) {
        this.isInstallFree = isInstallFreeFlag;
    }

    /**
     * 获取repeatBundleName
     *
     * @return repeatBundleName
     */
    public String getRepeatBundleName() {
        return repeatBundleName;
    }

    /**
     * 设置repeatBundleName
     *
     * @param repeatBundleName repeatBundleName
     */
    public void setRepeatBundleName(String repeatBundleName) {
        this.repeatBundleName = repeatBundleName;
    }

    /**
     * 获取repeatKey
     *
     * @return repeatKey
     */
    public String getRepeatKey() {
        return repeatKey;
    }

    /**
     * 设置repeatKey
     *
     * @param repeatKey repeatKey
     */
    public void setRepeatKey(String repeatKey) {
        this.repeatKey = repeatKey;
    }
}
