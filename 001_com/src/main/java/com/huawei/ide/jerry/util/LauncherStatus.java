package com.huawei.ide.jerry.util;

/**
 * Where the lite-wearable debug launcher of a project stands.
 */
public enum LauncherStatus {
    INITIALIZING,
    INITIALIZED,
    STARTING,
    STARTED,
    TERMINATING,
    TERMINATED
}
