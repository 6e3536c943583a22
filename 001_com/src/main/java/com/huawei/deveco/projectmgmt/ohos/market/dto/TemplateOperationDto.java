/*
 * Pairs a metaVersion string with a TemplateOperationData payload. Both stay null until set.
 */
package com.huawei.deveco.projectmgmt.ohos.market.dto;

public class TemplateOperationDto {
    private String metaVersion;
    private TemplateOperationData data;

    public String getMetaVersion() {
        return metaVersion;
    }

    public void setMetaVersion(String metaVersion) {
        this.metaVersion = metaVersion;
    }

    public TemplateOperationData getData() {
        return data;
    }

    public void setData(TemplateOperationData data) {
        this.data = data;
    }
}
