/*
 * Mutable bean of String fields that records one upload task for tracing. Every value, numeric
 * ones included, is held as text, and each field stays null until its setter is called.
 */
package com.huawei.deveco.projectmgmt.hos.upload.bean;

public class TraceData {
    private String taskCode;
    private String updateMsg;
    private String bundleName;
    private String version;
    private String taskTime;
    /**
     * Size and HTTP code are strings, e.g. "200", so no numeric range check applies here.
     */
    private String fileSize;
    private String httpCode;
    /**
     * Separate trace ids for the check step and the upload step can be set independently.
     */
    private String checkTraceId;
    private String uploadTraceId;

    public String getTaskCode() {
        return taskCode;
    }

    public String getUploadTraceId() {
        return uploadTraceId;
    }

    public void setUploadTraceId(String uploadTraceId) {
        this.uploadTraceId = uploadTraceId;
    }

    public String getCheckTraceId() {
        return checkTraceId;
    }

    public void setCheckTraceId(String checkTraceId) {
        this.checkTraceId = checkTraceId;
    }

    public String getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(String httpCode) {
        this.httpCode = httpCode;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
    }
}
