package com.huawei.deveco.debugger.hos.run.tasks;

/**
 * Launch ability task durations constants.
 */
public class LaunchTaskDurations {
    /**
     * async task duration
     */
    public static final int ASYNC_TASK = 1;

    /**
     * ability launch duration task
     */
    public static final int LAUNCH_ABILITY = 2;

    /**
     * debugger connection duration task
     */
    public static final int CONNECT_DEBUGGER = 10;

    /**
     * hap deployment duration task
     */
    public static final int DEPLOY_HAP = 20;
}
