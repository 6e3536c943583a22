/*
 * Creates a session's debug process when the debugger framework asks for it, passing the session
 * and the stored launcher to the runner.
 */
package com.huawei.deveco.ace.debug.hos.run

import com.huawei.dap.framework.DebugLauncherBase
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugProcessStarter
import com.intellij.xdebugger.XDebugSession

class DebugSessionStarter(private val runner: HarmonyAceProgramRunner, private val debugLauncherBase: DebugLauncherBase) : XDebugProcessStarter() {
    override fun start(session: XDebugSession): XDebugProcess {
        return runner.createDebugProcess(session, debugLauncherBase)
    }
}
