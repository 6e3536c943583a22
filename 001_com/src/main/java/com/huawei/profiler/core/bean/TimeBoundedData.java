package com.huawei.profiler.core.bean;

/**
 * Data of a trace that spans a time range, in nanoseconds of the trace's clock.
 */
public interface TimeBoundedData {
    long getStartTime();

    long getEndTime();
}
