/*
 * Holds the start and end times of a download as strings, together with its download type. It is a
 * mutable bean with no validation; every field is null until set.
 */
package com.huawei.deveco.sdkmanager.idea.dto;

public class DownReportContext {
    private String startTime;
    private String endTime;
    private DownloadType downloadType;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public DownloadType getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(DownloadType downloadType) {
        this.downloadType = downloadType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
