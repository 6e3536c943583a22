package com.huawei.deveco.projectmodel.ohos.model.impl;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 本类功能是  config.json的model模型
 */


public class FaConfigJsonModel {
    /**
     * 应用相关属性
     */
    private String bundleName;

    /**
     * 模块包名
     */
    private String modulePackage;

    /**
     * 模块名称
     */
    private String moduleName;

    /**
     * 免安装
     */
    private Boolean installationFree;

    /**
     * 随应用安装
     */
    private Boolean deliveryWithInstall;

    /**
     * 版本名称
     */
    private String appVersionName;

    /**
     * 模块类型
     */
    private String moduleType;

    /**
     * 支持设备类型
     */
    private List<String> deviceTypeList = new ArrayList<>();

    /**
     * 编译语言
     */
    private String language;

    /**
     * 申请权限列表 requestPermissions
     */
    private List<String> reqPermissions = new ArrayList<>();


    /**
     * 定义权限列表 definePermissions
     */
    private List<String> defPermissions = new ArrayList<>();
    /**
     * MainAbility
     */
    private String mainAbility;

    /**
     * Like the other lists, this starts empty, so the getter returns a non-null list until a
     * setter passes null.
     */
    private List<OhosJsComponent> ohosJsComponent = new ArrayList<>();

    /**
     * AbilityList
     */
    private List<OhosAbility> abilityList = new ArrayList<>();


    /**
     * This has no default, so it stays null until set.
     */
    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    /**
     * 获取应用相关属性 bundleName
     *
     * @return bundleName:应用相关属性 bundleName
     */
    public String getBundleName() {
        return bundleName;
    }

    /**
     * 设置应用相关属性 bundleName
     *
     * @param bundleName:应用相关属性 bundleName
     */
    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    /**
     * 模块包名
     *
     * @return modulePackage
     */
    public String getModulePackage() {
        return modulePackage;
    }

    /**
     * 模块包名
     *
     * @param modulePackage
     */
    public void setModulePackage(String modulePackage) {
        this.modulePackage = modulePackage;
    }

    /**
     * moduleName
     *
     * @return moduleName
     */
    public String getModuleName() {
        return moduleName;
    }

    /**
     * moduleName
     *
     * @param name
     */
    public void setModuleName(String name) {
        this.moduleName = name;
    }

    /**
     * 免安装
     *
     * @return installationFree
     */
    public Boolean getInstallationFree() {
        // An unset field reads as false, so this getter never returns null. The setter still
        // stores null as given.
        return installationFree == null ? false : installationFree;
    }

    /**
     * 免安装
     *
     * @param installationFree
     */
    public void setInstallationFree(Boolean installationFree) {
        this.installationFree = installationFree;
    }

    /**
     * DeliveryWithInstall
     *
     * @param deliveryWithInstall
     */
    public void setDeliveryWithInstall(Boolean deliveryWithInstall) {
        this.deliveryWithInstall = deliveryWithInstall;
    }

    /**
     * DeliveryWithInstall
     *
     * @return DeliveryWithInstall
     */
    public Boolean isDeliveryWithInstall() {
        // As with installationFree, an unset value reads as false.
        return deliveryWithInstall == null ? false : deliveryWithInstall;
    }

    /**
     * moduleType
     *
     * @return moduleType
     */
    public String getModuleType() {
        return moduleType;
    }

    /**
     * moduleType
     *
     * @param type
     */
    public void setModuleType(String type) {
        this.moduleType = type;
    }

    /**
     * get language: java,...
     *
     * @return returns language.
     */
    public String getLanguage() {
        return language;
    }

    /**
     * language
     *
     * @param language
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * get mainAbilityName
     *
     * @return returns mainAbility.
     */
    public String getMainAbility() {
        return mainAbility;
    }

    /**
     * set mainAbility's name
     *
     * @param mainAbility
     */
    public void setMainAbility(String mainAbility) {
        this.mainAbility = mainAbility;
    }

    /**
     * 设备类型列表
     *
     * @param deviceTypeList
     */
    public void setDeviceTypeList(List<String> deviceTypeList) {
        // This stores the caller's list itself and replaces the initial empty one. Passing null
        // makes the getter return null.
        this.deviceTypeList = deviceTypeList;
    }

    /**
     * 设备类型列表
     *
     * @return 设备类型列表
     */
    public List<String> getDeviceTypeList() {
        // This returns the stored list itself, so a caller's changes alter this model.
        return deviceTypeList;
    }

    /**
     * getOhosJsComponent
     *
     * @return ohosJsComponent
     */
    public List<OhosJsComponent> getOhosJsComponent() {
        return ohosJsComponent;
    }

    /**
     * setOhosJsComponent
     *
     * @param ohosJsComponent
     */
    public void setOhosJsComponent(List<OhosJsComponent> ohosJsComponent) {
        // This replaces the list by reference, and null is stored as given.
        this.ohosJsComponent = ohosJsComponent;
    }

    /**
     * 申请权限列表
     *
     * @return 申请权限列表：requestPermissions
     */
    public List<String> getReqPermissions() {
        return reqPermissions;
    }

    /**
     * 申请权限列表
     *
     * @param reqPermissions 申请权限列表
     */
    public void setReqPermissions(@NotNull List<String> reqPermissions) {
        // @NotNull keeps the getter from returning null, as long as callers respect it.
        this.reqPermissions = reqPermissions;
    }

    /**
     * 定义权限列表
     *
     * @return 定义的权限列表definePermissions
     */
    public List<String> getDefPermissions() {
        return defPermissions;
    }

    /**
     * 定义权限列表
     *
     * @param defPermissions 定义的权限列表
     */
    public void setDefPermissions(@NotNull List<String> defPermissions) {
        // Like reqPermissions, the list is stored by reference and must not be null.
        this.defPermissions = defPermissions;
    }

    /**
     * get AbilityList
     *
     * @return abilityList
     */
    public List<OhosAbility> getAbilityList() {
        return abilityList;
    }

    /**
     * set AbilityList
     *
     * @param abilityList
     */
    public void setAbilityList(List<OhosAbility> abilityList) {
        // The list is stored by reference, so a later change by the caller shows up here.
        this.abilityList = abilityList;
    }
}
