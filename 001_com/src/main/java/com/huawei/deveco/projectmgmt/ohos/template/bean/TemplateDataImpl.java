/*
 * Bundles what is known about one template: its parsed metadata, its market entry, the provider
 * id, the templates root path and the project type. Setters fill each part, and TemplateData
 * callers read them back through getters that return the stored references unchanged.
 */
package com.huawei.deveco.projectmgmt.ohos.template.bean;

import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.template.domain.TemplateData;
import com.huawei.deveco.projectmgmt.ohos.template.domain.TemplateMetaData;

/**
 * Template full info bean object
 */

public class TemplateDataImpl implements TemplateData {
    /**
     * Typed as the TemplateMetaData interface, so any implementation can be stored here, and it is
     * not copied on set or get.
     */
    private TemplateMetaData templateMetaData;
    /**
     * Stays null until setTemplateMarketData is called, and the getter applies no fallback.
     */
    private MarketTemplate templateMarketData;
    private String providerId;
    private String templatesRootPath;
    private String projectType;

    @Override
    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    @Override
    public TemplateMetaData getTemplateMetaData() {
        return templateMetaData;
    }

    public void setTemplateMetaData(TemplateMetaData templateMetaData) {
        this.templateMetaData = templateMetaData;
    }

    @Override
    public MarketTemplate getTemplateMarketData() {
        return templateMarketData;
    }

    public void setTemplateMarketData(MarketTemplate templateMarketData) {
        this.templateMarketData = templateMarketData;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    @Override
    public String getTemplatesRootPath() {
        return templatesRootPath;
    }

    public void setTemplatesRootPath(String templatesRootPath) {
        this.templatesRootPath = templatesRootPath;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }
}
