package com.huawei.deveco.projectmgmt.ohos.template;

import com.huawei.deveco.projectmgmt.ohos.template.domain.TemplateData;

/**
 * One template to render: which provider and category it comes from, its name, and the data read
 * from its folder. The setters of the lookup keys chain, so a template is named in one statement.
 */
public class Template {
    private String templateProviderName;
    private String category;
    private String templateName;
    private TemplateData templateData;

    public String getTemplateProviderName() {
        return templateProviderName;
    }

    public Template setTemplateProviderName(String templateProviderName) {
        this.templateProviderName = templateProviderName;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public Template setCategory(String category) {
        this.category = category;
        return this;
    }

    public String getTemplateName() {
        return templateName;
    }

    public Template setTemplateName(String templateName) {
        this.templateName = templateName;
        return this;
    }

    public TemplateData getTemplateData() {
        return templateData;
    }

    public void setTemplateData(TemplateData templateData) {
        this.templateData = templateData;
    }
}
