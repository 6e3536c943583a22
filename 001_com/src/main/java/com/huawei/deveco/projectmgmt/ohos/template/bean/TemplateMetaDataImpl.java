/*
 * Carries one template's descriptive metadata: identity and display text, category and function
 * type, supported systems, resource file names, icons, compile SDK bounds for the template and its
 * add-on use, and keyed ApiTypeData maps. Every getter but two returns its field as stored.
 * getAddOnTemplateIcon falls back to the plain icon, and isCloudDev reads a primitive that starts
 * false. Setters only assign and check neither null nor ranges, so a min bound above a max bound
 * is kept as given.
 */
package com.huawei.deveco.projectmgmt.ohos.template.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.deveco.projectmgmt.ohos.template.domain.ApiTypeData;
import com.huawei.deveco.projectmgmt.ohos.template.domain.TemplateMetaData;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Template metadata bean object
 */

public class TemplateMetaDataImpl implements TemplateMetaData {
    private String id;
    private String displayName;
    private String description;
    private String category;
    private String functionType;
    private String supportSystem;
    private List<String> supportOs;
    /**
     * The accessors are named getMultiModule and setMultiModule rather than after the field, so
     * this field annotation pins the JSON key "isMultiModule" to it.
     */
    @JSONField(name = "isMultiModule")
    private Boolean isMultiModule;
    private String parameterFile;
    private String commandFile;
    private String templateIcon;
    private String addOnTemplateIcon;
    private String templatePreviewImage;
    private Integer minCompileSdk;
    private Integer maxCompileSdk;
    /**
     * Kept apart from minCompileSdk, and getAddOnMinCompileSdk returns only this field, with no
     * fallback to minCompileSdk when it is null.
     */
    private Integer addOnMinCompileSdk;
    private Integer addOnMaxCompileSdk;
    private String templateRoot;
    /**
     * A primitive with a false default, so isCloudDev never yields null and reads false until
     * setCloudDev is called.
     */
    private boolean isCloudDev = false;
    /**
     * Values are typed as the ApiTypeData interface, and the getter returns this map itself, so
     * callers that change it change this object.
     */
    private Map<String, ApiTypeData> apiTypeData;
    /**
     * Separate from apiTypeData and read through getAddOnApiTypeData, and unlike the add-on icon
     * it has no fallback to apiTypeData when null.
     */
    private Map<String, ApiTypeData> addOnApiType;
    /**
     * Values are untyped Objects, so readers must cast each entry themselves.
     */
    private Map<String, Object> externalMetaData;
    private String baseProvider;
    private String projectType;

    @Override
    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    @Override
    public String getBaseProvider() {
        return baseProvider;
    }

    public void setBaseProvider(String baseProvider) {
        this.baseProvider = baseProvider;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String getFunctionType() {
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    @Override
    public String getSupportSystem() {
        return supportSystem;
    }

    public void setSupportSystem(String supportSystem) {
        this.supportSystem = supportSystem;
    }

    @Override
    public List<String> getSupportOs() {
        return supportOs;
    }

    public void setSupportOs(List<String> supportOs) {
        this.supportOs = supportOs;
    }

    @Override
    public Boolean getMultiModule() {
        return isMultiModule;
    }

    /**
     * Stores the boxed value as given, so passing null makes getMultiModule return null rather
     * than false.
     */
    public void setMultiModule(Boolean multiModule) {
        isMultiModule = multiModule;
    }

    @Override
    public String getParameterFile() {
        return parameterFile;
    }

    public void setParameterFile(String parameterFile) {
        this.parameterFile = parameterFile;
    }

    @Override
    public String getCommandFile() {
        return commandFile;
    }

    public void setCommandFile(String commandFile) {
        this.commandFile = commandFile;
    }

    @Override
    public String getTemplateIcon() {
        return templateIcon;
    }

    public void setTemplateIcon(String templateIcon) {
        this.templateIcon = templateIcon;
    }

    @Override
    public String getAddOnTemplateIcon() {
        // Only null triggers the fallback. For example, with addOnTemplateIcon null and
        // templateIcon "a.png" this returns "a.png", and after setAddOnTemplateIcon("b.png") it
        // returns "b.png".
        return Objects.isNull(addOnTemplateIcon) ? templateIcon : addOnTemplateIcon;
    }

    public void setAddOnTemplateIcon(String addOnTemplateIcon) {
        this.addOnTemplateIcon = addOnTemplateIcon;
    }

    @Override
    public String getTemplatePreviewImage() {
        return templatePreviewImage;
    }

    public void setTemplatePreviewImage(String templatePreviewImage) {
        this.templatePreviewImage = templatePreviewImage;
    }

    @Override
    public Integer getMinCompileSdk() {
        return minCompileSdk;
    }

    public void setMinCompileSdk(Integer minCompileSdk) {
        this.minCompileSdk = minCompileSdk;
    }

    @Override
    public Integer getMaxCompileSdk() {
        return maxCompileSdk;
    }

    public void setMaxCompileSdk(Integer maxCompileSdk) {
        this.maxCompileSdk = maxCompileSdk;
    }

    @Override
    public String getTemplateRoot() {
        return templateRoot;
    }

    @Override
    public boolean isCloudDev() {
        return isCloudDev;
    }

    public void setCloudDev(boolean cloudDev) {
        isCloudDev = cloudDev;
    }

    /**
     * Any string is stored as given, with no path normalisation here.
     */
    public void setTemplateRoot(String templateRoot) {
        this.templateRoot = templateRoot;
    }

    @Override
    public Map<String, Object> getExternalMetaData() {
        return externalMetaData;
    }

    public void setExternalMetaData(Map<String, Object> externalMetaData) {
        this.externalMetaData = externalMetaData;
    }

    @Override
    public Map<String, ApiTypeData> getApiTypeData() {
        return apiTypeData;
    }

    public void setApiTypeData(Map<String, ApiTypeData> apiTypeData) {
        this.apiTypeData = apiTypeData;
    }

    @Override
    public Map<String, ApiTypeData> getAddOnApiTypeData() {
        return addOnApiType;
    }

    public void setAddOnApiTypeData(Map<String, ApiTypeData> addOnApiType) {
        this.addOnApiType = addOnApiType;
    }

    @Override
    public Integer getAddOnMinCompileSdk() {
        return addOnMinCompileSdk;
    }

    public void setAddOnMinCompileSdk(Integer addOnMinCompileSdk) {
        this.addOnMinCompileSdk = addOnMinCompileSdk;
    }

    @Override
    public Integer getAddOnMaxCompileSdk() {
        return addOnMaxCompileSdk;
    }

    public void setAddOnMaxCompileSdk(Integer addOnMaxCompileSdk) {
        this.addOnMaxCompileSdk = addOnMaxCompileSdk;
    }
}
