/*
 * Adds a debugger action that steps out of a DAP session backwards. Its nested handler is named
 * RunStepIntoBack but calls runStepOutBack, not a step-into method. It hides the action unless the
 * current session runs a DAPXDebugProcess whose project capability settings report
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

internal class RunStepOutBackAction : XDebuggerActionBase() {
    override fun getHandler(debuggerSupport: DebuggerSupport): DebuggerActionHandler {
        // Each call creates a fresh handler, which holds no state.
        return RunStepIntoBack()
    }

    class RunStepIntoBack : XDebuggerSuspendedActionHandler() {
        override fun perform(session: XDebugSession, dataContext: DataContext?) {
            val debugProcess = session.debugProcess
            // A session with any other process type gets no request.
            if (debugProcess is DAPXDebugProcess) {
                debugProcess.runStepOutBack()
            }
        }

        public override fun isHidden(project: Project, event: AnActionEvent?): Boolean {
            // Visibility is checked against the project's current session, since no session is
            // passed to isHidden, so a missing session hides the action.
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
