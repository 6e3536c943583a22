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
    PERF_LOCAL_FILE("perf file"),
    JS_CPU_TRACE_LOCAL_FILE("js cpu trace file"),
    JS_HEAP_DUMP_LOCAL_FILE("js heap dump file"),
    JS_CPU_TRACE_PROFILER("js cpu trace recording"),
    JS_HEAP_DUMP_PROFILER("js heap dump recording");

    private final String description;

    SessionsType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
