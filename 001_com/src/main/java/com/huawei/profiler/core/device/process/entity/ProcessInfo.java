package com.huawei.profiler.core.device.process.entity;

/**
 * A process on the device that can be profiled: its id and its name (the package name of an app).
 */
public class ProcessInfo {
    private String processId;

    private String processName;

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }
}
