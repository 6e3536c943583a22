package com.huawei.profiler.core.services.hiperf;

import java.util.List;

/**
 * A perf recorder run on a device: it records to a device file and makes its report.
 */
public abstract class PerfCommand {
    protected final long sessionId;
    protected final String deviceId;
    protected final String fileStorePath;

    protected PerfCommand(long sessionId, String deviceId, String fileStorePath) {
        this.sessionId = sessionId;
        this.deviceId = deviceId;
        this.fileStorePath = fileStorePath;
    }

    /**
     * starts recording
     */
    public abstract void executeRecord();

    /**
     * stops recording
     *
     * @return "" when stopped, else the recorder's error
     */
    public abstract String stopRecord();

    /**
     * makes the report of the recorded file
     *
     * @return the recorder's output lines
     */
    public abstract List<String> executeReport();
}
