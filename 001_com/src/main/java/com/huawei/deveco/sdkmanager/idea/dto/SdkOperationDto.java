/*
 * A report envelope holding a deveco string and one SdkOperationData payload. Its metaVersion
 * defaults to "2", and setters may change any field.
 */
package com.huawei.deveco.sdkmanager.idea.dto;

public class SdkOperationDto {
    /**
     * The default "2" applies to each new instance unless setMetaVersion replaces it.
     */
    private String metaVersion = "2";
    private String deveco;
    private SdkOperationData data;

    public String getDeveco() {
        return deveco;
    }

    public void setDeveco(String deveco) {
        this.deveco = deveco;
    }

    public SdkOperationData getData() {
        return data;
    }

    public void setData(SdkOperationData data) {
        this.data = data;
    }

    public String getMetaVersion() {
        return metaVersion;
    }

    public void setMetaVersion(String metaVersion) {
        this.metaVersion = metaVersion;
    }
}
