package com.huawei.ohos.attach;

/**
 * How a native debug session starts: with the app launched by the debugger, or attached to a running process.
 */
public enum LaunchType {
    DEBUGGER,
    ATTACH_DEBUGGER_TO_PROCESS
}
