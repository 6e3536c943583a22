/*
 * Routes time-travel actions from the IDE to the debug-adapter process of the current debug
 * session. Visibility requires a session whose process supports time travel. Enablement also needs
 * the session to be suspended and time travel to be switched on. Invocation resolves the session,
 * then the process, and finally calls the subclass's single abstract method with that process.
 */
package com.huawei.bitfun.intellij.action.ttd.handler;

import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.intellij.utils.ActionUtils;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.impl.actions.XDebuggerSuspendedActionHandler;

import org.jetbrains.annotations.NotNull;

/**
 * 时光倒流action分发的方法
 */
public abstract class TimeTravelActionHandler extends XDebuggerSuspendedActionHandler {
    @Override
    public boolean isHidden(@NotNull Project project, AnActionEvent event) {
        XDebugSession session = ActionUtils.getSession(event);
        if (session == null) {
            // With no session, for example outside debugging, the action is hidden.
            return true;
        }
        DapXDebugProcess<?, ?> debugProcess = ActionUtils.getDapXDebugProcess(session);
        return debugProcess == null || !debugProcess.getTimeTravelProcess().isSupportTimeTravel();
    }

    @Override
    protected boolean isEnabled(@NotNull XDebugSession session, DataContext dataContext) {
        // A running session disables the action before the process is consulted.
        if (!session.isSuspended()) {
            return false;
        }
        DapXDebugProcess<?, ?> debugProcess = ActionUtils.getDapXDebugProcess(session);
        return (debugProcess != null) && debugProcess.getTimeTravelProcess().isOpenTimeTravel();
    }

    @Override
    public void perform(@NotNull Project project, AnActionEvent event) {
        XDebugSession session = ActionUtils.getSession(event);
        DapXDebugProcess<?, ?> debugProcess = ActionUtils.getDapXDebugProcess(session);
        // Both the session and the process must resolve before dispatch. The process is looked up
        // again in the session overload, which can also be called directly with a session.
        if ((session == null) || (debugProcess == null)) {
            return;
        }
        perform(session, event.getDataContext());
    }

    @Override
    protected void perform(@NotNull XDebugSession session, DataContext dataContext) {
        DapXDebugProcess<?, ?> debugProcess = ActionUtils.getDapXDebugProcess(session);
        if (debugProcess != null) {
            perform(debugProcess);
        }
    }

    /**
     * Perform.
     *
     * @param debugProcess the debug process
     */
    protected abstract void perform(@NotNull DapXDebugProcess<?, ?> debugProcess);
}
