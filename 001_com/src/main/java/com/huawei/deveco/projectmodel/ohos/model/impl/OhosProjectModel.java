package com.huawei.deveco.projectmodel.ohos.model.impl;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represent ohos project
 *
 */
public class OhosProjectModel implements ProjectModel {
    /**
     * Project-wide settings. Getters return the stored lists and maps, and setters keep the
     * caller's reference.
     */
    private String projectName;
    private Project project;
    private String projectPath;
    private String bundleName;
    private String bundleType;
    /**
     * Volatile fields are read and written without the lock, so each single value is visible
     * across threads. Both SDK versions read 0 until set.
     */
    private volatile int compileSdkVersion;
    private volatile int compatibleSdkVersion;
    private List<OhosDependency> dependencies = new ArrayList<>();
    private List<OhosDependency> devDependencies = new ArrayList<>();
    /**
     * Collection fields start empty so that getters work before loading finishes.
     */
    private List<ModuleModel> moduleModelList = new ArrayList<>();
    /**
     * The signing-config list and map are stored separately; setting one leaves the other
     * unchanged, so callers keep them consistent.
     */
    private List<OhosSigningConfig> signingConfigList = new ArrayList<>();
    /**
     * The product list and product map are also independent; replacing one does not rebuild the
     * other.
     */
    private List<OhosProduct> productList = new ArrayList<>();
    private Map<String, OhosSigningConfig> signingConfigMap = new HashMap<>();
    private Map<String, OhosProduct> productMap = new HashMap<>();
    /**
     * Volatile instead of locked, so setCrossPlatform and isCrossPlatformProject need no
     * synchronization.
     */
    private volatile boolean isCrossPlatform;

    /**
     * Get Project Name
     *
     * @return project name
     */
    @Override
    public synchronized String getProjectName() {
        return projectName;
    }

    /**
     * Set Project Name
     *
     * @param projectName project name
     */
    public synchronized void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * Get Project Path
     *
     * @return project path
     */
    @Override
    public synchronized String getProjectPath() {
        return projectPath;
    }

    /**
     * Set Project Path
     *
     * @param projectPath project Path
     */
    public synchronized void setProjectPath(String projectPath) {
        this.projectPath = projectPath;
    }

    /**
     * Get Dependencies
     *
     * @return list of Dependencies
     */
    public synchronized List<OhosDependency> getDependencies() {
        return dependencies;
    }

    /**
     * Set Dependencies
     *
     * @param dependencies project dependencies
     */
    public synchronized void setDependencies(List<OhosDependency> dependencies) {
        this.dependencies = dependencies;
    }

    /**
     * Get Dev Dependencies
     *
     * @return list of Dev Dependencies
     */
    public synchronized List<OhosDependency> getDevDependencies() {
        return devDependencies;
    }

    /**
     * Set Dev Dependencies
     *
     * @param devDependencies dev dependencies of this project
     */
    public synchronized void setDevDependencies(List<OhosDependency> devDependencies) {
        this.devDependencies = devDependencies;
    }

    /**
     * Set Is Cross Platform
     *
     * @param crossPlatform whether the project support cross-platform build
     */
    public void setCrossPlatform(boolean crossPlatform) {
        // Takes no lock; the volatile field makes the new value visible to later readers on other
        // threads.
        isCrossPlatform = crossPlatform;
    }

    /**
     * Check Is Cross Platform
     *
     * @return whether the project support cross-platform build
     */
    @Override
    public boolean isCrossPlatformProject() {
        return isCrossPlatform;
    }

    /**
     * Get Bundle Name
     *
     * @return bundle name
     */
    @Override
    public synchronized String getBundleName() {
        return bundleName;
    }

    /**
     * Set Bundle Name
     *
     * @param bundleName bundle name
     */
    public synchronized void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    /**
     * Get  Bundle Type
     *
     * @return bundle Type
     */
    public synchronized String getBundleType() {
        return bundleType;
    }

    /**
     * Set  Bundle Type
     *
     * @param bundleType bundle type
     */
    public synchronized void setBundleType(String bundleType) {
        this.bundleType = bundleType;
    }

    /**
     * Get   Compile SdkVersion
     *
     * @return Compile Sdk Version
     */
    @Override
    public int getCompileSdkVersion() {
        // Unsynchronized read of a volatile int. It is 0 until setCompileSdkVersion runs.
        return compileSdkVersion;
    }

    /**
     * Set   Compile SdkVersion
     *
     * @param compileSdkVersion Compile Sdk Version
     */
    public void setCompileSdkVersion(int compileSdkVersion) {
        this.compileSdkVersion = compileSdkVersion;
    }

    /**
     * Get   Compatible SdkVersion
     *
     * @return compatible Sdk Version
     */
    @Override
    public int getCompatibleSdkVersion() {
        // Also 0 until set. Nothing here checks it against the compile SDK version.
        return compatibleSdkVersion;
    }

    /**
     * Set    Compatible SdkVersion
     *
     * @param compatibleSdkVersion compatible Sdk Version
     */

    public void setCompatibleSdkVersion(int compatibleSdkVersion) {
        this.compatibleSdkVersion = compatibleSdkVersion;
    }

    /**
     * Get  Module Model List
     *
     * @return List of ModuleModel Applicable to Project
     */
    @Override
    public synchronized List<ModuleModel> getModuleModelList() {
        // Returns the stored list, so adding modules through it changes this project.
        return moduleModelList;
    }

    /**
     * Set  Module Model List
     *
     * @param moduleModelList OhosModuleModel List of project
     */
    public synchronized void setModuleModelList(List<ModuleModel> moduleModelList) {
        this.moduleModelList = moduleModelList;
    }

    /**
     * Get   Signing Config Map
     *
     * @return Map of OhosSigningConfig
     */
    public synchronized Map<String, OhosSigningConfig> getSigningConfigMap() {
        return signingConfigMap;
    }

    /**
     * Set   Signing Config Map
     *
     * @param signingConfigMap signingConfig Map of project
     */
    public synchronized void setSigningConfigMap(Map<String, OhosSigningConfig> signingConfigMap) {
        this.signingConfigMap = signingConfigMap;
    }

    /**
     * get   Signing Config List
     *
     * @return List Of OhosSigningConfig
     */
    public synchronized List<OhosSigningConfig> getSigningConfigList() {
        return signingConfigList;
    }

    /**
     * Set   Signing Config List
     *
     * @param signingConfigList signingConfigList List of project
     */
    public synchronized void setSigningConfigList(List<OhosSigningConfig> signingConfigList) {
        this.signingConfigList = signingConfigList;
    }

    /**
     * Get Product List
     *
     * @return List of OhosProduct
     */
    public synchronized List<OhosProduct> getProductList() {
        return productList;
    }

    /**
     * Set Product List
     *
     * @param productList List of OhosProduct
     */
    public synchronized void setProductList(List<OhosProduct> productList) {
        this.productList = productList;
    }

    /**
     * Get Product Map
     *
     * @return Map of OhosProduct
     */

    public synchronized Map<String, OhosProduct> getProductMap() {
        // Lookups here do not consult productList; a product present in one may be absent from the
        // other.
        return productMap;
    }

    /**
     * Set Product Map
     *
     * @param productMap Map of OhosProduct
     */
    public synchronized void setProductMap(Map<String, OhosProduct> productMap) {
        this.productMap = productMap;
    }

    /**
     * Get  Project
     *
     * @return Current Intellij Project
     */
    @Override
    public synchronized Project getProject() {
        // Returns the IntelliJ project reference set by setProject, or null before that.
        return project;
    }

    /**
     * Set  Project
     *
     * @param project Current Intellij Project
     */
    public synchronized void setProject(Project project) {
        this.project = project;
    }
}
