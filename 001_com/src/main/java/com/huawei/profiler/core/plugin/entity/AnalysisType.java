package com.huawei.profiler.core.plugin.entity;

/**
 * What a session analyses: an application's live data, or a recorded trace.
 */
public enum AnalysisType {
    APPLICATION_TYPE,
    TRACE_TYPE
}
