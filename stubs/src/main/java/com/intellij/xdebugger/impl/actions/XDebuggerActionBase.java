// Stand-in for the host's base of the debugger actions: its handler (asked with the one debugger support) decides
// whether it shows and is enabled, and does its work on the project's current session.
package com.intellij.xdebugger.impl.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.impl.DebuggerSupport;

import org.jetbrains.annotations.NotNull;

public abstract class XDebuggerActionBase extends AnAction {
    private static final DebuggerSupport SUPPORT = new DebuggerSupport();

    protected abstract DebuggerActionHandler getHandler(@NotNull DebuggerSupport debuggerSupport);

    @Override
    public void update(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        DebuggerActionHandler handler = getHandler(SUPPORT);
        boolean hidden = project == null || handler.isHidden(project, event);
        event.getPresentation().setVisible(!hidden);
        event.getPresentation().setEnabled(!hidden && handler.isEnabled(project, event));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        if (event.getProject() != null) {
            getHandler(SUPPORT).perform(event.getProject(), event);
        }
    }
}
