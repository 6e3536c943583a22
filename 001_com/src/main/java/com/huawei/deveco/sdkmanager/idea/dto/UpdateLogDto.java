/*
 * Wraps one UpdateLog record with an operation type and a deveco string. It has a metaVersion that
 * defaults to "2", matching SdkOperationDto. Each field can be replaced through its setter.
 */
package com.huawei.deveco.sdkmanager.idea.dto;

public class UpdateLogDto {
    private String operateType;
    private String metaVersion = "2";
    private String deveco;
    private UpdateLog updateLog;

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getMetaVersion() {
        return metaVersion;
    }

    public void setMetaVersion(String metaVersion) {
        this.metaVersion = metaVersion;
    }

    public String getDeveco() {
        return deveco;
    }

    public void setDeveco(String deveco) {
        this.deveco = deveco;
    }

    public UpdateLog getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(UpdateLog updateLog) {
        this.updateLog = updateLog;
    }
}
