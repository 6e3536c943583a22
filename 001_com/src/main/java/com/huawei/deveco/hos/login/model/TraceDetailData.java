package com.huawei.deveco.hos.login.model;

/**
 * Detail of a sign-in or sign-out trace event, sent as JSON: error code, start and end time,
 * duration in milliseconds and status (SUCCESS or FAILED).
 */
public class TraceDetailData {
    private int errorCode;
    private String startTime;
    private String endTime;
    private long duration;
    private String status;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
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

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
