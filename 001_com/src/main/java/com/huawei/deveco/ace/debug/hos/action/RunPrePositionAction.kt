/*
 * Adds a debugger action that returns a DAP session to its previous position through the process's
 * runPrePosition, which takes no argument. Its nested handler sends nothing for non-DAP processes.
 * It keeps the action hidden unless the current session is DAP-based and the project's capability
 * settings report supportRestartFrame.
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

internal class RunPrePositionAction : XDebuggerActionBase() {
    override fun getHandler(debuggerSupport: DebuggerSupport): DebuggerActionHandler {
        // Each call builds a fresh handler, which keeps no state between calls.
        return RunBackToCursorHandler()
    }

    class RunBackToCursorHandler : XDebuggerSuspendedActionHandler() {
        /**
         * The data context is not read, so the request carries no position.
         */
        override fun perform(session: XDebugSession, dataContext: DataContext?) {
            val debugProcess = session.debugProcess
            if (debugProcess is DAPXDebugProcess) {
                debugProcess.runPrePosition()
            }
        }

        public override fun isHidden(project: Project, event: AnActionEvent?): Boolean {
            // With no open session the action is hidden before any capability lookup happens.
            val session = XDebuggerManager.getInstance(project).currentSession ?: return true
            val debugProcess = session.debugProcess
            if (debugProcess is DAPXDebugProcess) {
                val manager = DebugCapabilitiesMangerImpl.getInstance()
                val capabilities = manager.getCapablitiesSettings(project)
                return !capabilities.supportRestartFrame()
            }
            return true
        }
    }
}
