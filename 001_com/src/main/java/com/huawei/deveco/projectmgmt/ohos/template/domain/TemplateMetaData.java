package com.huawei.deveco.projectmgmt.ohos.template.domain;

import java.util.List;
import java.util.Map;

/**
 * Template metadata interface.
 *
 */
public interface TemplateMetaData {
    /**
     * Get the template ID of the template.
     *
     * @return template ID string
     */
    String getId();

    /**
     * Get the display name of a template.
     *
     * @return template display name
     */
    String getDisplayName();

    /**
     * Get the template description of the template.
     *
     * @return template description string
     */
    String getDescription();

    /**
     * Get the nature of the template.
     *
     * @return template nature string
     */
    String getCategory();

    /**
     * Get the template type.
     *
     * @return template type string
     */
    String getFunctionType();

    /**
     * Get the category of ability.
     *
     * @return the ability category
     */
    String getSupportSystem();

    /**
     * Get Supported Platform.
     *
     * @return the supported platforms
     */
    List<String> getSupportOs();

    /**
     * Obtain the multi-module support of the template.
     *
     * @return whether the template supports multiple modules
     */
    Boolean getMultiModule();

    /**
     * Get the template parameter file name.
     *
     * @return parameterFile string
     */
    String getParameterFile();

    /**
     * Obtain the command file.
     *
     * @return the command file
     */
    String getCommandFile();

    /**
     * template icon.
     *
     * @return String template icon
     */
    String getTemplateIcon();

    /**
     * get Addon Template icon.
     *
     * @return String Addon Template icon
     */
    String getAddOnTemplateIcon();

    /**
     * TemplatePreviewImage
     *
     * @return String TemplatePreviewImage
     */
    String getTemplatePreviewImage();

    /**
     * Get the minimum API version supported by the template.
     *
     * @return template min compile SDK
     */
    Integer getMinCompileSdk();

    /**
     * Get the maximum API version supported by the template.
     *
     * @return template max compile SDK
     */
    Integer getMaxCompileSdk();

    /**
     * Get the template external metadata.
     *
     * @return template metadata
     */
    Map<String, Object> getExternalMetaData();

    /**
     * Maps each key to the API type data of the main template. Each value carries its own compile
     * SDK range and its own development modes, grouped by key.
     */
    Map<String, ApiTypeData> getApiTypeData();

    /**
     * Same shape as getApiTypeData, but for the add-on template. It pairs with the add-on compile
     * SDK getters below, as the plain getters pair with getApiTypeData.
     */
    Map<String, ApiTypeData> getAddOnApiTypeData();

    /**
     * Get the add-on template maximum API version supported.
     *
     * @return template max compile SDK
     */
    Integer getAddOnMaxCompileSdk();

    /**
     * Get the add-on template minimum API version supported.
     *
     * @return template min compile SDK
     */
    Integer getAddOnMinCompileSdk();

    /**
     * Template root path as held by this metadata.
     */
    String getTemplateRoot();

    /**
     * Check whether the current template is a cloud type.
     *
     * @return result
     */
    boolean isCloudDev();

    /**
     * Get the Provider file.
     *
     * @return provider relpath
     */
    public String getBaseProvider();

    /**
     * Get the cloud projectType
     *
     * @return project type
     */
    public String getProjectType();
}
