package com.huawei.deveco.sdkmanager.core.task;

/**
 * States a component task passes through, in this order: START, then BEFORE_COMPLETE (the work is
 * done, clean-up is pending), then COMPLETE or FAILED.
 */
public enum TaskState {
    START,
    BEFORE_COMPLETE,
    COMPLETE,
    FAILED
}
