/*
 * Receives each JSON-RPC message and prints it to the runner's console through LogUtil, along with
 * the launcher it came with.
 */
package com.huawei.deveco.ace.debug.hos.run

import com.huawei.dap.framework.DebugLauncherBase
import com.huawei.dap.util.LogUtil
import org.eclipse.lsp4j.jsonrpc.messages.Message

class ExecuteMessageHandler(private val runner: HarmonyAceProgramRunner, private val debugLauncherBase: DebugLauncherBase) : (Message) -> Unit {
    override fun invoke(msg: Message) {
        LogUtil.printMessage(msg, runner.consolePrinter, debugLauncherBase)
    }
}
