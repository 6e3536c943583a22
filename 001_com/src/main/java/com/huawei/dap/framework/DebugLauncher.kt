package com.huawei.dap.framework

/**
 * Starts a debug adapter once the launcher's preconditions hold, and gives the client connected to it.
 */
interface DebugLauncher {
    val dspClient: DSPClient

    fun start(preConditions: () -> Boolean)
}
