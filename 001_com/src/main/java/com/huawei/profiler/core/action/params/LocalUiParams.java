/*
 * Holds the state for loading a local capture file: the file name, its profiling type, a load
 * time, a background percent and the resulting database path, on top of the shared session fields.
 */
package com.huawei.profiler.core.action.params;

import com.huawei.profiler.core.common.ProfilingType;

/**
 * ui parameters
 */
public class LocalUiParams extends UiParams {
    /**
     * Set from PerfFileLoadAction's result; it stays unset when reading the trace file failed.
     */
    private String dbPath;
    /**
     * PerfFileLoadAction uses HiperfParse only for HI_PERF; any other value, including null, is
     * parsed as a trace file.
     */
    private ProfilingType profilingType;
    private long fileLoadTime;
    private String localFileName;
    /**
     * PerfFileLoadAction sets this to 30 once the database tables are created.
     */
    private int backgroundPercent;

    public String getDbPath() {
        return dbPath;
    }

    public void setDbPath(String dbPath) {
        this.dbPath = dbPath;
    }

    public ProfilingType getProfilingType() {
        return profilingType;
    }

    public void setProfilingType(ProfilingType profilingType) {
        this.profilingType = profilingType;
    }

    public long getFileLoadTime() {
        return fileLoadTime;
    }

    public void setFileLoadTime(long fileLoadTime) {
        this.fileLoadTime = fileLoadTime;
    }

    public String getLocalFileName() {
        return localFileName;
    }

    public void setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
    }

    public int getBackgroundPercent() {
        return backgroundPercent;
    }

    public void setBackgroundPercent(int backgroundPercent) {
        this.backgroundPercent = backgroundPercent;
    }
}
