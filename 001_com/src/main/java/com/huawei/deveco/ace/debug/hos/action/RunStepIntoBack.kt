/*
 * Adds a debugger action that steps into a DAP session backwards. The nested handler has the same
 * name as the outer class and calls runStepIntoBack on a DAPXDebugProcess; it does nothing for
 * other process types. The action stays hidden unless the current session is DAP-based and the
 * project's capability settings report supportRestartFrame.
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

internal class RunStepIntoBack : XDebuggerActionBase() {
    override fun getHandler(debuggerSupport: DebuggerSupport): DebuggerActionHandler {
        // This name refers to the nested handler class, because the inner name shadows the outer
        // action's name here. The outer class is not a DebuggerActionHandler, so it could not be
        // returned.
        return RunStepIntoBack()
    }

    class RunStepIntoBack : XDebuggerSuspendedActionHandler() {
        override fun perform(session: XDebugSession, dataContext: DataContext?) {
            val debugProcess = session.debugProcess
            if (debugProcess is DAPXDebugProcess) {
                debugProcess.runStepIntoBack()
            }
        }

        public override fun isHidden(project: Project, event: AnActionEvent?): Boolean {
            val session = XDebuggerManager.getInstance(project).currentSession ?: return true
            val debugProcess = session.debugProcess
            if (debugProcess is DAPXDebugProcess) {
                val manager = DebugCapabilitiesMangerImpl.getInstance()
                val capabilities = manager.getCapablitiesSettings(project)
                // Once a DAP session exists, the restart-frame capability alone decides whether
                // the action is visible.
                return !capabilities.supportRestartFrame()
            }
            return true
        }
    }
}
