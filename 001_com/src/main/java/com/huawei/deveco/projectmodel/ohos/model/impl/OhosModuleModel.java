package com.huawei.deveco.projectmodel.ohos.model.impl;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.ModuleType;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Mutable holder for one module's settings. Every accessor except the language and preload ones
 * locks on this instance. List and map getters return the stored object itself, not a copy, and
 * setters keep the caller's reference, so edits on either side show up in this model.
 */
public class OhosModuleModel implements ModuleModel {
    private ProjectModel projectModel;
    private String moduleName;
    private String moduleType;
    private String modulePackage;
    private String srcEntry;
    private String description;
    private String mainElement;
    private String language;
    private String defaultResource;
    private String apiType;
    private String bundleName;
    private String mainAbility;
    /**
     * Collection fields start empty so that getters return a usable list before any setter runs,
     * unless a setter later stores null.
     */
    private List<String> deviceTypeList = new ArrayList<>();
    private List<String> entryModules = new ArrayList<>();
    private Boolean deliveryWithInstall;
    private Boolean installationFree;
    private List<String> pagesList = new ArrayList<>();
    private Boolean showInCenter;
    private List<String> reqPermissions = new ArrayList<>();
    private List<String> defPermissions = new ArrayList<>();
    private List<OhosAbility> abilityList = new ArrayList<>();
    private List<OhosAbility> extensionAbilityList = new ArrayList<>();
    private OhosBuildOption buildOption;
    private List<OhosTarget> targetList = new ArrayList<>();
    private List<OhosModuleModel> dependentModuleModelList = new ArrayList<>();
    private List<OhosModuleModel> entryModuleModelList = new ArrayList<>();
    private Path pagesCfgPath;
    private List<OhosDependency> dependencies = new ArrayList<>();
    private List<OhosDependency> devDependencies = new ArrayList<>();
    private OhosSysCap sysCap;
    private List<OhosJsComponent> ohosJsComponent = new ArrayList<>();
    /**
     * Unlike the other lists, this one has no initializer, so getPreloads returns null until
     * setPreloads runs.
     */
    private List<String> preloads;
    private String modulePath;
    /**
     * Kept apart from targetList; setting one never updates the other, so callers keep the two in
     * step.
     */
    private Map<String, OhosTarget> targetMap = new HashMap<>();

    /**
     * Get Module Name
     *
     * @return module name
     */
    @Override
    public synchronized String getModuleName() {
        return moduleName;
    }

    /**
     * Set Module Name
     *
     * @param moduleName module name
     */
    public synchronized void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Get Module Path
     *
     * @return module path
     */
    @Override
    public synchronized String getModulePath() {
        return modulePath;
    }

    /**
     * Set Module Path
     *
     * @param modulePath module path
     */
    public synchronized void setModulePath(String modulePath) {
        this.modulePath = modulePath;
    }

    /**
     * Get Belong ProjectModel of Module
     *
     * @return ProjectModel
     */
    @Override
    public synchronized ProjectModel getProjectModel() {
        return projectModel;
    }

    /**
     * Set ProjectModel for Module
     *
     * @param projectModel ProjectModel
     */
    public synchronized void setProjectModel(ProjectModel projectModel) {
        this.projectModel = projectModel;
    }

    /**
     * Get Module Type
     *
     * @return module type
     */
    @Override
    public synchronized String getModuleType() {
        return moduleType;
    }

    /**
     * Set Module Type
     *
     * @param moduleType module type
     */
    public synchronized void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * Get Module Package
     *
     * @return module package
     */
    public synchronized String getModulePackage() {
        return modulePackage;
    }

    /**
     * Set Module Package
     *
     * @param modulePackage module package
     */
    public synchronized void setModulePackage(String modulePackage) {
        this.modulePackage = modulePackage;
    }

    /**
     * Get Module Src Entry(original spelling error)
     *
     * @return module src entry
     */
    @Deprecated
    public synchronized String getSrcEntrance() {
        // Reads the same field as getSrcEntry; both getters always return the same value.
        return srcEntry;
    }

    /**
     * Get Module Src Entry
     *
     * @return module src entry
     */
    public synchronized String getSrcEntry() {
        return srcEntry;
    }

    /**
     * Set Module Src Entry
     *
     * @param srcEntry module src entry
     */
    public synchronized void setSrcEntry(String srcEntry) {
        this.srcEntry = srcEntry;
    }

    /**
     * Get Module Description
     *
     * @return module description
     */
    public synchronized String getDescription() {
        return description;
    }

    /**
     * Set Module Description
     *
     * @param description module description
     */
    public synchronized void setDescription(String description) {
        this.description = description;
    }

    /**
     * Get Module Dev Dependencies information
     *
     * @return List of module dev dependency information
     */
    public synchronized List<OhosDependency> getDevDependencies() {
        // Returns the stored list itself, so adding to it changes this module's dev dependencies.
        return devDependencies;
    }

    /**
     * Set Module Dev Dependencies information
     *
     * @param devDependencies Ohos Dependency information List
     */
    public synchronized void setDevDependencies(List<OhosDependency> devDependencies) {
        this.devDependencies = devDependencies;
    }

    /**
     * Get Module Dependencies information
     *
     * @return List of module dependency information
     */
    public synchronized List<OhosDependency> getDependencies() {
        return dependencies;
    }

    /**
     * Set Module Dependencies information
     *
     * @param dependencies Ohos Dependency information List
     */

    public synchronized void setDependencies(List<OhosDependency> dependencies) {
        // The given list is stored as is; passing null makes getDependencies return null.
        this.dependencies = dependencies;
    }

    /**
     * Get Main Element Name
     *
     * @return Main Element Name
     */
    public synchronized String getMainElement() {
        return mainElement;
    }

    /**
     * Set Main Element Name
     *
     * @param mainElement main element name
     */
    public synchronized void setMainElement(String mainElement) {
        this.mainElement = mainElement;
    }

    @Override
    public synchronized List<String> getReqPermissions() {
        return reqPermissions;
    }

    /**
     * Set Request Permissions
     *
     * @param reqPermissions permissions of required
     */
    public synchronized void setReqPermissions(@NotNull List<String> reqPermissions) {
        // The caller's list becomes the model's list; later edits by the caller are visible here.
        this.reqPermissions = reqPermissions;
    }

    @Override
    public synchronized List<String> getDefPermissions() {
        return defPermissions;
    }

    @Deprecated
    @Override
    public String getUiSyntax() {
        // Returns the language field, the same value getLanguage gives.
        return language;
    }

    /**
     * Set Define Permissions
     *
     * @param defPermissions permissions of define
     */
    public synchronized void setDefPermissions(@NotNull List<String> defPermissions) {
        this.defPermissions = defPermissions;
    }

    /**
     * Get Api Type
     *
     * @return api type
     */
    @Override
    public synchronized String getApiType() {
        return apiType;
    }

    /**
     * Set Api Type
     *
     * @param apiType api type
     */
    public synchronized void setApiType(@NotNull String apiType) {
        // Annotated not-null because getApiType hands this value straight back.
        this.apiType = apiType;
    }

    /**
     * Set Device Type List
     *
     * @param deviceTypeList device types which can run this module code
     */
    public synchronized void setDeviceTypeList(List<String> deviceTypeList) {
        this.deviceTypeList = deviceTypeList;
    }

    /**
     * Get Device Type List
     *
     * @return device types which can run this module code
     */
    @Override
    public synchronized List<String> getDeviceTypeList() {
        return deviceTypeList;
    }

    /**
     * Set Delivery With Install
     *
     * @param deliveryWithInstall whether the module would be automatically installed with application
     */
    public synchronized void setDeliveryWithInstall(Boolean deliveryWithInstall) {
        this.deliveryWithInstall = deliveryWithInstall;
    }

    /**
     *  Get Delivery With Install
     *
     * @return whether the module would be automatically installed with application
     */
    public synchronized Boolean isDeliveryWithInstall() {
        // A null flag counts as false, so this never returns null; it is false until set to true.
        return this.deliveryWithInstall != null && this.deliveryWithInstall;
    }

    /**
     * get installation free
     */
    @Override
    public synchronized Boolean getInstallationFree() {
        // Null counts as false here too, so an unset value reads as not installation-free.
        return this.installationFree != null && this.installationFree;
    }

    /**
     * set installation free
     */
    public synchronized void setInstallationFree(Boolean installationFree) {
        this.installationFree = installationFree;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Get Ability List
     *
     * @return ability list config in config.json
     */
    @Override
    public synchronized List<OhosAbility> getAbilityList() {
        return abilityList;
    }

    public synchronized void setAbilityList(List<OhosAbility> abilityList) {
        this.abilityList = abilityList;
    }

    /**
     * Get Extension Ability List
     *
     * @return extension ability list config in config.json
     */
    public synchronized List<OhosAbility> getExtensionAbilityList() {
        return extensionAbilityList;
    }

    /**
     * Set Extension Ability List
     *
     * @param extensionAbilityList extension ability list config in config.json
     */
    public synchronized void setExtensionAbilityList(List<OhosAbility> extensionAbilityList) {
        this.extensionAbilityList = extensionAbilityList;
    }

    /**
     * Get Show In Center
     *
     * @return show in center
     */
    public synchronized Boolean getShowInCenter() {
        // Null reads as false, so an unset value means not shown.
        return this.showInCenter != null && this.showInCenter;
    }

    /**
     * Set Show In Center
     *
     * @param showInCenter show in center
     */
    public synchronized void setShowInCenter(Boolean showInCenter) {
        this.showInCenter = showInCenter;
    }

    /**
     * Get   Build Option
     *
     * @return build option
     */
    public synchronized OhosBuildOption getBuildOption() {
        return buildOption;
    }

    /**
     * Set  Build Option
     *
     * @param buildOption build option
     */
    public synchronized void setBuildOption(OhosBuildOption buildOption) {
        this.buildOption = buildOption;
    }

    /**
     * Get  Target List
     *
     * @return List of ohos target
     */
    public synchronized List<OhosTarget> getTargetList() {
        // Returns the stored list; it is not rebuilt from targetMap.
        return targetList;
    }

    /**
     * Set  Target List
     *
     * @param targetList List of ohos target
     */
    public synchronized void setTargetList(List<OhosTarget> targetList) {
        this.targetList = targetList;
    }

    /**
     * Get   Target Map
     *
     * @return Map of ohos target
     */
    public synchronized Map<String, OhosTarget> getTargetMap() {
        return targetMap;
    }

    /**
     * Set   Target Map
     *
     * @param targetMap Map of ohos target
     */
    public synchronized void setTargetMap(Map<String, OhosTarget> targetMap) {
        this.targetMap = targetMap;
    }

    /**
     * Get  Dependent Module Model List
     *
     * @return List of dependent ohos module model
     */
    public synchronized List<OhosModuleModel> getDependentModuleModelList() {
        return dependentModuleModelList;
    }

    /**
     * Set  Dependent Module Model List
     *
     * @param dependentModuleModelList list of dependent ohos module model
     */
    public synchronized void setDependentModuleModelList(List<OhosModuleModel> dependentModuleModelList) {
        this.dependentModuleModelList = dependentModuleModelList;
    }

    /**
     * Get Entry Module Model List
     *
     * @return List of entry ohos module model
     */
    public synchronized List<OhosModuleModel> getEntryModuleModelList() {
        return entryModuleModelList;
    }

    /**
     * Set  Entry Module Model List
     *
     * @param entryModuleModelList List of entry ohos module model
     */
    public synchronized void setEntryModuleModelList(List<OhosModuleModel> entryModuleModelList) {
        this.entryModuleModelList = entryModuleModelList;
    }

    /**
     * Check Module Is native module
     *
     * @return Whether the module is native module
     */
    public synchronized boolean isNativeModule() {
        // True only when a build option exists and it carries external native options; either
        // being null gives false.
        return buildOption != null && buildOption.getExternalNativeOptions() != null;
    }

    /**
     * Get Pages Path
     *
     * @return pages config file Path
     */
    public synchronized Path getPagesCfgPath() {
        return pagesCfgPath;
    }

    /**
     * Set Pages Path
     *
     * @param pagesCfgPath pages config file path
     */
    public synchronized void setPagesCfgPath(Path pagesCfgPath) {
        this.pagesCfgPath = pagesCfgPath;
    }

    /**
     * Get Page List in this module
     *
     * @return List of page path
     */
    public synchronized List<String> getPagesList() {
        return pagesList;
    }

    /**
     * Set   Page List in this module
     *
     * @param pagesList List of page path
     */
    public synchronized void setPagesList(List<String> pagesList) {
        this.pagesList = pagesList;
    }

    @Deprecated
    public synchronized List<String> getAllResourceList() {
        // A LinkedHashSet keeps insertion order and drops duplicates. With only the default
        // resource added, the result holds at most one entry.
        Set<String> resourceSet = new LinkedHashSet<>();
        if (defaultResource != null) {
            resourceSet.add(defaultResource);
        }
        // A fresh list on every call, so editing it leaves the model unchanged. It is empty when
        // defaultResource is null.
        return new ArrayList<>(resourceSet);
    }

    /**
     * Get Default Resource Path
     *
     * @return ohos module default resource path
     */
    @Override
    public synchronized String getDefaultResource() {
        return defaultResource;
    }

    /**
     * Set Resource Path
     *
     * @param defaultResource  ohos module default resource path
     */
    public synchronized void setDefaultResource(String defaultResource) {
        this.defaultResource = defaultResource;
    }

    /**
     * Get Bundle Name
     *
     * @return bundle name defined in config.json bundleName
     */
    public synchronized String getBundleName() {
        return bundleName;
    }

    /**
     * Set  Bundle Name
     *
     * @param bundleName bundle name defined in config.json bundleName
     */
    public synchronized void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    /**
     * Get Main Ability
     *
     * @return main ability defined in mainAbility
     */
    public synchronized String getMainAbility() {
        return mainAbility;
    }

    /**
     * Set   Main Ability
     *
     * @param mainAbility ability defined in mainAbility
     */
    public synchronized void setMainAbility(String mainAbility) {
        this.mainAbility = mainAbility;
    }

    /**
     * Get OhosJsComponent
     *
     * @return list of OhosJsComponent
     */
    public synchronized List<OhosJsComponent> getOhosJsComponent() {
        return ohosJsComponent;
    }

    /**
     * Set JsComponent
     *
     * @param ohosJsComponent list of OhosJsComponent
     */
    public synchronized void setOhosJsComponent(List<OhosJsComponent> ohosJsComponent) {
        this.ohosJsComponent = ohosJsComponent;
    }

    /**
     * isHarLibrary
     *
     * @return if module is harlibrary
     */
    @Override
    public synchronized boolean isHarLibrary() {
        // Case-insensitive match against the HAR name, so "har" and "HAR" both count. A null
        // module type gives false rather than an exception.
        return ModuleType.HAR.toString().equalsIgnoreCase(getModuleType());
    }

    /**
     * Get Entry Modules
     *
     * @return list of entry modules
     */
    public synchronized List<String> getEntryModules() {
        return entryModules;
    }

    /**
     * Set Entry Modules
     *
     * @param entryModules list of entry modules
     */
    public synchronized void setEntryModules(List<String> entryModules) {
        this.entryModules = entryModules;
    }

    /**
     * Get SysCap
     *
     * @return sysCap json
     */
    public synchronized OhosSysCap getSysCap() {
        return sysCap;
    }

    /**
     * Set SysCap
     *
     * @param sysCap sys_cap json
     */
    public synchronized void setSysCap(OhosSysCap sysCap) {
        this.sysCap = sysCap;
    }

    /**
     * Get Preload list
     *
     * @return preload list
     */
    public List<String> getPreloads() {
        return preloads;
    }

    /**
     * Set Preload list
     *
     * @param preloads preload list
     */
    public void setPreloads(List<String> preloads) {
        // Stored without a copy; null is accepted and returned as is.
        this.preloads = preloads;
    }
}
