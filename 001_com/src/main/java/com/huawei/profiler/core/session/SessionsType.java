package com.huawei.profiler.core.session;

/**
 * What a profiling session shows: a live app, a recording made from it, or a file loaded from
 * disk; NONE for the empty page.
 */
public enum SessionsType {
    NONE("no session"),
    APP("app profiling"),
    APP_TRACE_RECORD("app trace recording"),
    SAMPLE_PERF_RECORD("perf sampling recording"),
    TRACE_LOCAL_FILE("trace file"),
    PERF_LOCAL_FILE("perf file");

    private final String description;

    SessionsType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
