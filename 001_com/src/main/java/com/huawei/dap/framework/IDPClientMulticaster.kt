package com.huawei.dap.framework

import org.eclipse.lsp4j.debug.services.IDebugProtocolClient

/**
 * A debug protocol client that hands each event on to its listeners through one multicaster client.
 */
interface IDPClientMulticaster {
    val listeners: MutableList<IDebugProtocolClient>

    val multicaster: IDebugProtocolClient

    fun addListener(listener: IDebugProtocolClient)

    fun removeListener(listener: IDebugProtocolClient)
}
