/*
 * Holds project-wide data: name, path, bundle name, version strings, SDK versions, dependencies,
 * module models, signing configs, a standard-system support flag and the IDE Project. Accessors
 * are synchronized per instance, yet the list and map getters return the stored objects
 * themselves, so changes made through them happen outside the lock. Lists and the map start empty;
 * strings, the flag and the project start null.
 */
package com.huawei.deveco.projectmodel.hos.model.impl;

import com.android.tools.idea.gradle.dsl.api.dependencies.DependencyModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosSigningConfig;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Harmony project model, stores project path, module list, dependency and other information.
 */
public class HosProjectModel implements ProjectModel {
    /**
     * Project name.
     */
    private String projectName;

    /**
     * Project directory path
     */
    private String projectPath;

    /**
     * Bundle name.
     */
    private String bundleName;

    /**
     * Hap version.
     */
    private String hapVersion;

    /**
     * Decctest version.
     */
    private String decctestVersion;

    /**
     * SDK version used to compile the project.
     */
    private int compileSdkVersion;

    /**
     * The minimum sdk version number required to run the application.
     */
    private int compatibleSdkVersion;

    /**
     * Project dependency list.
     */
    private List<DependencyModel> dependencies = new ArrayList<>();
    /**
     * Module model list.
     */
    private List<ModuleModel> moduleModelList = new ArrayList<>();

    /**
     * Signing config list.
     */
    private List<OhosSigningConfig> signingConfigList = new ArrayList<>();

    /**
     * Signing config map.
     */
    private Map<String, OhosSigningConfig> signingConfigMap = new HashMap<>();

    /**
     * Nullable wrapper; isSupportSystemStandard reads null as false.
     */
    private Boolean isSupportSystemStandard;

    /**
     * Null until setProject is called; the handler's sync returns early while this is null or the
     * project is disposed.
     */
    private Project project;

    public synchronized String getProjectName() {
        return projectName;
    }

    public synchronized void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public synchronized String getProjectPath() {
        return projectPath;
    }

    public synchronized void setProjectPath(String projectPath) {
        this.projectPath = projectPath;
    }

    public synchronized List<DependencyModel> getDependencies() {
        return dependencies;
    }

    public synchronized void setDependencies(List<DependencyModel> dependencies) {
        this.dependencies = dependencies;
    }

    public synchronized String getBundleName() {
        return bundleName;
    }

    /**
     * Always false and reads no state, which is why it needs no lock.
     */
    @Override
    public boolean isCrossPlatformProject() {
        return false;
    }

    public synchronized void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    /**
     * Zero when never set; the int field takes the language default.
     */
    public synchronized int getCompileSdkVersion() {
        return compileSdkVersion;
    }

    public synchronized void setCompileSdkVersion(int compileSdkVersion) {
        this.compileSdkVersion = compileSdkVersion;
    }

    /**
     * Zero when never set, like the compile version.
     */
    public synchronized int getCompatibleSdkVersion() {
        return compatibleSdkVersion;
    }

    public synchronized void setCompatibleSdkVersion(int compatibleSdkVersion) {
        this.compatibleSdkVersion = compatibleSdkVersion;
    }

    /**
     * Elements are typed as the ModuleModel interface, so callers cannot assume each one is a
     * HosModuleModel without a check.
     */
    public synchronized List<ModuleModel> getModuleModelList() {
        return moduleModelList;
    }

    public synchronized void setModuleModelList(List<ModuleModel> moduleModelList) {
        this.moduleModelList = moduleModelList;
    }

    /**
     * Live map returned; the setter replaces it independently of the signing config list.
     */
    public synchronized Map<String, OhosSigningConfig> getSigningConfigMap() {
        return signingConfigMap;
    }

    public synchronized void setSigningConfigMap(Map<String, OhosSigningConfig> signingConfigMap) {
        this.signingConfigMap = signingConfigMap;
    }

    public synchronized List<OhosSigningConfig> getSigningConfigList() {
        return signingConfigList;
    }

    public synchronized void setSigningConfigList(List<OhosSigningConfig> signingConfigList) {
        this.signingConfigList = signingConfigList;
    }

    @Override
    public synchronized Project getProject() {
        return project;
    }

    public synchronized void setProject(Project project) {
        this.project = project;
    }

    /**
     * Null or false stored gives false; only an explicit true gives true.
     */
    public synchronized boolean isSupportSystemStandard() {
        return isSupportSystemStandard != null && isSupportSystemStandard;
    }

    /**
     * Accepts null, which reads back as false through isSupportSystemStandard.
     */
    public synchronized void setIsSupportSystemStandard(Boolean isSupportSystemStandard) {
        this.isSupportSystemStandard = isSupportSystemStandard;
    }

    public synchronized String getHapVersion() {
        return this.hapVersion;
    }

    public synchronized void setHapVersion(String hapVersion) {
        this.hapVersion = hapVersion;
    }

    /**
     * Null until set; returned as stored with no default.
     */
    public synchronized String getDecctestVersion() {
        return this.decctestVersion;
    }

    public synchronized void setDecctestVersion(String decctestVersion) {
        this.decctestVersion = decctestVersion;
    }
}
