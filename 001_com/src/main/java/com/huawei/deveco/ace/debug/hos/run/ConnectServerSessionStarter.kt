/*
 * Builds the debug process for a session opened after a server connection by handing the session
 * and its launcher to the runner's createDebugProcess.
 */
package com.huawei.deveco.ace.debug.hos.run

import com.huawei.dap.framework.DebugLauncherBase
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugProcessStarter
import com.intellij.xdebugger.XDebugSession

class ConnectServerSessionStarter(private val runner: HarmonyAceProgramRunner, private val debugLauncherBase: DebugLauncherBase) : XDebugProcessStarter() {
    override fun start(session: XDebugSession): XDebugProcess {
        return runner.createDebugProcess(session, debugLauncherBase)
    }
}
