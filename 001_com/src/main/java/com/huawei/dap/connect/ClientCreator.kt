package com.huawei.dap.connect

import com.huawei.dap.framework.DSPClient
import org.eclipse.lsp4j.debug.InitializeRequestArguments

/**
 * Connects to a debug adapter and makes the client that initializes and launches it.
 */
interface ClientCreator {
    fun createClient(initArgs: InitializeRequestArguments, launchParams: Map<String, Any>): DSPClient?
}
