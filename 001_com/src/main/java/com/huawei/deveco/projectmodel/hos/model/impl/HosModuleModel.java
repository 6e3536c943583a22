/*
 * Holds the parsed state of one module: identity and paths, SDK versions, install and display
 * settings, permissions, abilities, JS components, signing configs, native build options,
 * dependencies and the IDE module it maps to. Nearly every accessor is synchronized on the
 * instance, so single reads and writes of a field do not interleave. The getters return the stored
 * list and map objects themselves, so a caller that changes them, or iterates while another thread
 * calls a setter, works outside that lock. Boolean flags are kept as nullable wrappers and read
 * back as false when null. The native, HAR and Java-library checks are computed from other fields
 * rather than stored.
 */
package com.huawei.deveco.projectmodel.hos.model.impl;

import com.android.tools.idea.gradle.dsl.api.dependencies.DependencyModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosExternalNativeOptions;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosJsComponent;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosSigningConfig;
import com.huawei.deveco.projectmodel.ohos.util.ModuleType;
import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Harmony module model, stores module name, compileSdkVersion, defaultConfig, abilityList, dependencies, etc.
 */
public class HosModuleModel implements ModuleModel {
    /**
     * Reference the project model, indicating which project the module belongs to.
     */
    private ProjectModel projectModel;

    /**
     * Specify SDK version used to compile this module.
     */
    private int compileSdkVersion;

    /**
     * The minimum sdk version number required to run the application.
     */
    private int compatibleSdkVersion;

    /**
     * Module name.
     */
    private String moduleName;

    /**
     * Module directory path.
     */
    private String modulePath;

    /**
     * Module type.
     */
    private String moduleType;

    /**
     * Package name.
     */
    private String modulePackage;

    /**
     * Harmony API type.
     */
    private String apiType;

    /**
     * Default resource.
     */
    private String defaultResource;

    /**
     * Bundle name.
     */
    private String bundleName;

    /**
     * Main ability.
     */
    private String mainAbility;

    /**
     * UI syntax.
     */
    private String language;

    /**
     * Whether the module is wanted to be delivery with install:
     *  true: installed while installing the application
     *  false: not installed while installing the application
     */
    private Boolean shouldDeliveryWithInstall = false;

    /**
     * Whether the module is wanted to be installationFree:
     *  true: the module can be used without installing when installing the application
     *  false: the module can't be used without installing when installing the application
     */
    private Boolean shouldInstallationFree = false;

    /**
     * Whether the module is wanted to be displayed in the harmonyOS Service Center:
     *  true: displayed in the harmonyOS Service Center
     *  false: not displayed in the harmonyOS Service Center
     */
    private Boolean shouldShowInCenter = false;

    /**
     * Whether the module is a harmonyOS Java library:
     *  true: the module is a harmonyOS Java library
     *  false: the module is not a harmonyOS Java library
     */
    private Boolean isJavaLib = false;

    /**
     * Device types.
     */
    private List<String> deviceTypeList = new ArrayList<>();

    /**
     * Ability list.
     */
    private List<OhosAbility> abilityList = new ArrayList<>();

    /**
     * Hap dependency list.
     */
    private List<HosModuleModel> dependentModuleModelList = new ArrayList<>();

    /**
     * Dependency list.
     */
    private List<DependencyModel> dependencies = new ArrayList<>();

    private List<String> reqPermissions = new ArrayList<>();

    private List<String> defPermissions = new ArrayList<>();

    /**
     * Module names as plain strings; empty until a setter replaces it.
     */
    private List<String> entryModules = new ArrayList<>();

    /**
     * Empty by default; the setter swaps the whole list rather than adding to it.
     */
    private List<OhosJsComponent> ohosJsComponent = new ArrayList<>();

    /**
     * Held separately from the map below; each setter replaces only its own field, so nothing here
     * keeps the list and the map consistent with each other.
     */
    private List<OhosSigningConfig> signingConfigList = new ArrayList<>();

    /**
     * String-keyed lookup of signing configs; empty by default and replaced wholesale by its
     * setter.
     */
    private Map<String, OhosSigningConfig> signingConfigMap = new HashMap<>();

    /**
     * ExternalNativeOptions.
     */
    private OhosExternalNativeOptions externalNativeOptions;

    /**
     * IDE module object; null until setModule is called.
     */
    private Module module;

    /**
     * Null until set; unlike the flags, no default is applied on read.
     */
    private String appVersionName;

    public synchronized String getAppVersionName() {
        return appVersionName;
    }

    public synchronized void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    @Override
    public synchronized String getModuleName() {
        return moduleName;
    }

    public synchronized void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public synchronized String getModulePath() {
        return modulePath;
    }

    public synchronized void setModulePath(String modulePath) {
        this.modulePath = modulePath;
    }

    public synchronized ProjectModel getProjectModel() {
        return projectModel;
    }

    public synchronized void setProjectModel(ProjectModel projectModel) {
        this.projectModel = projectModel;
    }

    @Override
    public synchronized String getModuleType() {
        return moduleType;
    }

    public synchronized void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public synchronized String getModulePackage() {
        return modulePackage;
    }

    public synchronized void setModulePackage(String modulePackage) {
        this.modulePackage = modulePackage;
    }

    /**
     * Returns the live list, so an add or remove through it changes this model without the lock.
     */
    public synchronized List<DependencyModel> getDependencies() {
        return dependencies;
    }

    public synchronized void setDependencies(List<DependencyModel> dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public synchronized List<String> getDeviceTypeList() {
        return deviceTypeList;
    }

    public synchronized List<String> getReqPermissions() {
        return reqPermissions;
    }

    public synchronized void setReqPermissions(@NotNull List<String> reqPermissions) {
        this.reqPermissions = reqPermissions;
    }

    public synchronized List<String> getDefPermissions() {
        return defPermissions;
    }

    public synchronized void setDefPermissions(@NotNull List<String> defPermissions) {
        this.defPermissions = defPermissions;
    }

    public synchronized String getApiType() {
        return apiType;
    }

    public synchronized void setApiType(@NotNull String apiType) {
        this.apiType = apiType;
    }

    /**
     * Unlike the permission setters, this accepts null without any annotation, and
     * getDeviceTypeList then returns null.
     */
    public synchronized void setDeviceTypeList(List<String> deviceTypeList) {
        this.deviceTypeList = deviceTypeList;
    }

    public synchronized void setDeliveryWithInstall(Boolean shouldDeliveryWithInstall) {
        this.shouldDeliveryWithInstall = shouldDeliveryWithInstall;
    }

    /**
     * Returns a Boolean that is never null: a stored null reads as false, so
     * setDeliveryWithInstall(null) followed by this getter gives false.
     */
    public synchronized Boolean isDeliveryWithInstall() {
        return shouldDeliveryWithInstall != null && shouldDeliveryWithInstall;
    }

    /**
     * Same null handling as isDeliveryWithInstall: null or false stored gives false, only a stored
     * true gives true.
     */
    public synchronized Boolean getInstallationFree() {
        return shouldInstallationFree != null && shouldInstallationFree;
    }

    public synchronized void setInstallationFree(Boolean shouldInstallationFree) {
        this.shouldInstallationFree = shouldInstallationFree;
    }

    /**
     * Returns the same field as getLanguage. Neither this nor the language accessors are
     * synchronized, so they do not take the instance lock the other accessors use.
     */
    @Override
    @Deprecated
    public String getUiSyntax() {
        return language;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public synchronized List<OhosAbility> getAbilityList() {
        return abilityList;
    }

    public synchronized void setAbilityList(List<OhosAbility> abilityList) {
        this.abilityList = abilityList;
    }

    /**
     * A null stored value reads as false, so only an explicit true makes this return true.
     */
    public synchronized Boolean getShowInCenter() {
        return shouldShowInCenter != null && shouldShowInCenter;
    }

    public synchronized void setShowInCenter(Boolean shouldShowInCenter) {
        this.shouldShowInCenter = shouldShowInCenter;
    }

    public synchronized List<HosModuleModel> getDependentModuleModelList() {
        return dependentModuleModelList;
    }

    public synchronized void setDependentModuleModelList(List<HosModuleModel> dependentModuleModelList) {
        this.dependentModuleModelList = dependentModuleModelList;
    }

    public synchronized List<String> getEntryModules() {
        return entryModules;
    }

    public synchronized void setEntryModules(List<String> entryModules) {
        this.entryModules = entryModules;
    }

    public synchronized String getDefaultResource() {
        return defaultResource;
    }

    public synchronized void setDefaultResource(String defaultResource) {
        this.defaultResource = defaultResource;
    }

    public synchronized String getBundleName() {
        return bundleName;
    }

    public synchronized void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public synchronized String getMainAbility() {
        return mainAbility;
    }

    public synchronized void setMainAbility(String mainAbility) {
        this.mainAbility = mainAbility;
    }

    public synchronized List<OhosJsComponent> getOhosJsComponent() {
        return ohosJsComponent;
    }

    public synchronized void setOhosJsComponent(List<OhosJsComponent> ohosJsComponent) {
        this.ohosJsComponent = ohosJsComponent;
    }

    public synchronized OhosExternalNativeOptions getExternalNativeOptions() {
        return externalNativeOptions;
    }

    public synchronized void setExternalNativeOptions(OhosExternalNativeOptions externalNativeOptions) {
        this.externalNativeOptions = externalNativeOptions;
    }

    /**
     * True as soon as any options object is set, whatever it contains; only null gives false.
     */
    public synchronized boolean isNativeModule() {
        return getExternalNativeOptions() != null;
    }

    /**
     * Compares with ModuleType.HAR.toString() ignoring case, so "HAR" and "har" both match; a null
     * module type gives false because equalsIgnoreCase(null) returns false.
     */
    public synchronized boolean isHarLibrary() {
        return ModuleType.HAR.toString().equalsIgnoreCase(getModuleType());
    }

    /**
     * Stores the wrapper as given, null included; isJavaLibrary turns null into false.
     */
    public synchronized void setIsJavaLibrary(Boolean isJavaLibrary) {
        this.isJavaLib = isJavaLibrary;
    }

    public synchronized boolean isJavaLibrary() {
        return isJavaLib != null && isJavaLib;
    }

    /**
     * Zero when never set, since the int field has no other default.
     */
    public synchronized int getCompileSdkVersion() {
        return compileSdkVersion;
    }

    public synchronized void setCompileSdkVersion(int compileSdkVersion) {
        this.compileSdkVersion = compileSdkVersion;
    }

    public synchronized int getCompatibleSdkVersion() {
        return compatibleSdkVersion;
    }

    public synchronized void setCompatibleSdkVersion(int compatibleSdkVersion) {
        this.compatibleSdkVersion = compatibleSdkVersion;
    }

    /**
     * Returns the live map; keys and values put through it bypass the lock.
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

    public synchronized Module getModule() {
        return module;
    }

    public synchronized void setModule(Module module) {
        this.module = module;
    }
}
