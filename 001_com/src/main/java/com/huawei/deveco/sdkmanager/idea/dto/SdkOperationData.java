/*
 * Bean holding the trace record of one SDK operation: its type, package, SDK version, start and
 * end times, time used and task code. Every field is a string set by the caller. The time used is
 * not worked out from the start and end times here, so each must be set separately.
 */
package com.huawei.deveco.sdkmanager.idea.dto;

/**
 * Trace data of one SDK operation.
 */
public class SdkOperationData {
    private String type;
    private String packageName;
    private String sdkVersion;
    private String startTime;
    private String endTime;
    private String useTime;
    private String taskCode;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }
}
