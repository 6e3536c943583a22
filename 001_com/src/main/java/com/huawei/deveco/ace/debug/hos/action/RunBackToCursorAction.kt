/*
 * Adds a debugger action that runs a DAP session backwards to the line under the editor caret. The
 * nested handler finds the caret position and passes it to the process's runBackToCursor. It also
 * keeps the action hidden unless the current session runs a DAPXDebugProcess whose project
 * capability settings report supportRestartFrame.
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
import com.intellij.xdebugger.impl.XDebuggerUtilImpl
import com.intellij.xdebugger.impl.actions.DebuggerActionHandler
import com.intellij.xdebugger.impl.actions.XDebuggerActionBase
import com.intellij.xdebugger.impl.actions.XDebuggerSuspendedActionHandler

internal class RunBackToCursorAction : XDebuggerActionBase() {
    override fun getHandler(debuggerSupport: DebuggerSupport): DebuggerActionHandler {
        return RunBackToCursorHandler()
    }

    class RunBackToCursorHandler : XDebuggerSuspendedActionHandler() {
        override fun perform(session: XDebugSession, dataContext: DataContext?) {
            // If no caret position can be found from the project and data context, nothing is sent
            // to the process.
            val position = XDebuggerUtilImpl.getCaretPosition(session.project, dataContext) ?: return
            val debugProcess = session.debugProcess
            // A session with any other process type is ignored, and the user gets no feedback.
            if (debugProcess is DAPXDebugProcess) {
                debugProcess.runBackToCursor(position)
            }
        }

        public override fun isHidden(project: Project, event: AnActionEvent?): Boolean {
            val session = XDebuggerManager.getInstance(project).currentSession ?: return true
            val debugProcess = session.debugProcess
            if (debugProcess is DAPXDebugProcess) {
                val manager = DebugCapabilitiesMangerImpl.getInstance()
                val capabilities = manager.getCapablitiesSettings(project)
                // The action is hidden exactly when the restart-frame capability is absent; every
                // other case falls through to the hidden result below.
                return !capabilities.supportRestartFrame()
            }
            return true
        }
    }
}
