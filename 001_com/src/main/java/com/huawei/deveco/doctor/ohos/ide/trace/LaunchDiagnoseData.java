/*
 * Trace record of one diagnosis run, three fields read and written through accessors, with no
 * logic of its own.
 */
package com.huawei.deveco.doctor.ohos.ide.trace;

/**
 * Trace data of one diagnosis run.
 */
public class LaunchDiagnoseData {
    private String type;
    private String status;
    /**
     * Duration of the run; its unit is set by whoever fills it.
     */
    private long usedTime;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(long usedTime) {
        this.usedTime = usedTime;
    }
}
