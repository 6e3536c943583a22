/*
 * Adds a public debugger action that steps a DAP session back through the process's stepBack. The
 * nested handler does nothing for non-DAP processes. It hides the action unless the current
 * session runs a DAPXDebugProcess and the project's capability settings report
 * supportRestartFrame.
 */
package com.huawei.deveco.ace.debug.hos.action

import com.huawei.dap.debug.DAPXDebugProcess
import com.huawei.deveco.ace.debug.service.DebugCapabilitiesMangerImpl
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.impl.DebuggerSupport
import com.intellij.xdebugger.impl.actions.DebuggerActionHandler
import com.intellij.xdebugger.impl.actions.XDebuggerActionBase
import com.intellij.xdebugger.impl.actions.XDebuggerSuspendedActionHandler

class StepBackAction : XDebuggerActionBase() {
    override fun getHandler(debuggerSupport: DebuggerSupport): DebuggerActionHandler {
        // Each call creates a new handler that keeps no state.
        return StepBackActionHandler()
    }

    class StepBackActionHandler : XDebuggerSuspendedActionHandler() {
        override fun perform(session: XDebugSession, dataContext: DataContext?) {
            val debugProcess = session.debugProcess
            if (debugProcess is DAPXDebugProcess) {
                // No caret position or data context is passed to the process.
                debugProcess.stepBack()
            }
        }

        public override fun isHidden(project: Project, event: AnActionEvent?): Boolean {
            val session = XDebuggerManager.getInstance(project).currentSession ?: return true
            val debugProcess = session.debugProcess
            if (debugProcess is DAPXDebugProcess) {
                val manager = DebugCapabilitiesMangerImpl.getInstance()
                val capabilities = manager.getCapablitiesSettings(project)
                // The settings are fetched for this project through
                // DebugCapabilitiesMangerImpl.getInstance() on every visibility check.
                return !capabilities.supportRestartFrame()
            }
            return true
        }
    }
}
