package com.huawei.profiler.core.action.utils;

import com.huawei.profiler.core.common.CommonConstance;
import com.intellij.openapi.util.SystemInfo;

import java.io.File;

/**
 * The trace streamer, the tool that parses trace files into databases: it comes with the IDE's
 * profiler tools.
 */
public final class TraceStreamerUtils {
    private static final TraceStreamerUtils INSTANCE = new TraceStreamerUtils();

    private TraceStreamerUtils() {
    }

    public static TraceStreamerUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Folder of the profiler's tools, with a trailing separator.
     *
     * @return folder path
     */
    public String getBaseDir() {
        return CommonConstance.IDE_PROFILER_BASE_PATH + File.separator;
    }

    /**
     * File name of the trace streamer.
     *
     * @return executable name
     */
    public String getTraceStreamerApp() {
        return SystemInfo.isWindows ? "trace_streamer.exe" : "trace_streamer";
    }
}
