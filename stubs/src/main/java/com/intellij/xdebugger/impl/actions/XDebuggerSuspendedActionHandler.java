// Stand-in for the host's handler of a debugger action that needs a suspended session: the session is the project's
// current debug session; the action is enabled while it is suspended and the handler allows it.
package com.intellij.xdebugger.impl.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import org.jetbrains.annotations.NotNull;

public abstract class XDebuggerSuspendedActionHandler extends DebuggerActionHandler {
    protected abstract void perform(@NotNull XDebugSession session, DataContext dataContext);

    protected boolean isEnabled(@NotNull XDebugSession session, DataContext dataContext) {
        return session.isSuspended();
    }

    @Override
    public boolean isEnabled(@NotNull Project project, AnActionEvent event) {
        XDebugSession session = XDebuggerManager.getInstance(project).getCurrentSession();
        return session != null && isEnabled(session, event.getDataContext());
    }

    @Override
    public void perform(@NotNull Project project, AnActionEvent event) {
        XDebugSession session = XDebuggerManager.getInstance(project).getCurrentSession();
        if (session != null) {
            perform(session, event.getDataContext());
        }
    }

    @Override
    public boolean isHidden(@NotNull Project project, AnActionEvent event) {
        return false;
    }
}
