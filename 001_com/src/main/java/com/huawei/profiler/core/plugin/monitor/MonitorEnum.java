package com.huawei.profiler.core.plugin.monitor;

/**
 * The monitors of a live profiling session, each a chart of its own.
 */
public enum MonitorEnum {
    CPU,
    MEMORY,
    SAMPLE_CODE
}
