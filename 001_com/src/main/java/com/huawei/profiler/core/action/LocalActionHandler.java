package com.huawei.profiler.core.action;

import com.huawei.profiler.core.common.ProfilingType;

import java.io.File;

/**
 * parsing the perf file thread
 */
public interface LocalActionHandler {
    /**
     * start local thread
     *
     * @param profilingType profiling type
     * @param localFile local file
     */
    void startActionTask(ProfilingType profilingType, File localFile);
}
