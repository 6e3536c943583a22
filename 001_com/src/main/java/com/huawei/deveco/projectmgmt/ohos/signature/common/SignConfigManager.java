package com.huawei.deveco.projectmgmt.ohos.signature.common;

import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SignConfigManager
 */
public final class SignConfigManager {
    /**
     * INSTANCE
     */
    private static final SignConfigManager INSTANCE = new SignConfigManager();
    /**
     * current project
     */
    private Project project;

    /**
     * projectModel for get model information
     */
    private OhosProjectModel projectModel;
    /**
     * installation free or not
     */
    private boolean isInstallationFree;

    /**
     * For reqPermissions
     */
    private Set<String> reqPermissions = new HashSet<>();

    /**
     * whether signing configs are shown
     */
    private boolean isShowSigningConfigs = false;

    /**
     * duplicate bundleName
     */
    private String repeatBundleName = "";

    /**
     * For checking duplicate bundleName mapping keys
     */
    private Map<String, String> repeatKey = new HashMap<>();

    /**
     * SignConfigManager, constructor.
     */
    private SignConfigManager() {
    }

    /**
     * get SignConfigManager Instance
     *
     * @return SignConfigManager
     */
    public static SignConfigManager getInstance() {
        // One static instance is shared by all callers, so each field holds the last value
        // written, even one set for a different project.
        return INSTANCE;
    }

    /**
     * get project
     *
     * @return project
     */
    public Project getProject() {
        return project;
    }

    /**
     * set Project
     *
     * @param project project
     */
    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * get ProjectModel
     *
     * @return projectModel
     */
    public OhosProjectModel getProjectModel() {
        return projectModel;
    }

    /**
     * set ProjectModel
     *
     * @param projectModel project model
     */
    public void setProjectModel(OhosProjectModel projectModel) {
        this.projectModel = projectModel;
    }

    /**
     * get IsInstallationFree
     *
     * @return IsInstallationFree
     */
    public boolean isInstallationFree() {
        return isInstallationFree;
    }

    /**
     * set IsInstallationFree
     *
     * @param isInstallationFree installation free or not
     */
    public void setInstallationFree(boolean isInstallationFree) {
        this.isInstallationFree = isInstallationFree;
    }

    /**
     * get ReqPermissions
     *
     * @return reqPermissions
     */
    public Set<String> getReqPermissions() {
        // Returns the live set, so caller changes show up here. After setReqPermissions, earlier
        // references no longer track this field.
        return reqPermissions;
    }

    /**
     * set ReqPermissions
     *
     * @param reqPermissions requested permissions
     */
    public void setReqPermissions(Set<String> reqPermissions) {
        // The given set is stored as is, including null.
        this.reqPermissions = reqPermissions;
    }

    /**
     * get IsShowSigningConfigs
     *
     * @return IsShowSigningConfigs
     */
    public boolean isShowSigningConfigs() {
        return isShowSigningConfigs;
    }

    /**
     * set IsShowSigningConfigs.
     *
     * @param isShowSigningConfigs whether signing configs are shown
     */
    public void setShowSigningConfigs(boolean isShowSigningConfigs) {
        this.isShowSigningConfigs = isShowSigningConfigs;
    }

    /**
     * get RepeatBundleName
     *
     * @return RepeatBundleName
     */
    public String getRepeatBundleName() {
        return repeatBundleName;
    }

    /**
     * set RepeatBundleName.
     *
     * @param repeatBundleName duplicate bundleName
     */
    public void setRepeatBundleName(String repeatBundleName) {
        this.repeatBundleName = repeatBundleName;
    }

    /**
     * get RepeatKey
     *
     * @return RepeatKey
     */
    public Map<String, String> getRepeatKey() {
        // There is no setter, so this map is only changed through the returned reference. Entries
        // stay until a caller removes them.
        return repeatKey;
    }
}
