package com.huawei.deveco.projectmgmt.ohos.market.dto;

/**
 * What a template task reports: the template, its version, the kind of task and its result code.
 */
public class TemplateOperationData {
    private String taskCode;
    private String templateName;
    private String version;
    private String type;

    public String getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
