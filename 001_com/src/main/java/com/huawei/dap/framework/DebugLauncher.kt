package com.huawei.dap.framework

/**
 * Starts a debug adapter and its session once the launcher's preconditions hold.
 */
interface DebugLauncher {
    fun start(preConditions: () -> Boolean)
}
