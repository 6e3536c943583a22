package com.huawei.profiler.core.utils;

/**
 * Values shared by the profiler's data paths.
 */
public final class DataConstants {
    /**
     * The session id returned when a session cannot be created.
     */
    public static final Long ABNORMAL = -1L;

    /**
     * Whether the chart and data loops log their progress; off, as they run many times a second.
     */
    public static final boolean IS_INFO_ENABLED = false;

    /**
     * Whether failures of the data paths are logged.
     */
    public static final boolean IS_ERROR_ENABLED = true;

    private DataConstants() {
    }
}
