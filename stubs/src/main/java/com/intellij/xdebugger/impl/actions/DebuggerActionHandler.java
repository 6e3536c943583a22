// Stand-in for the host's handler of a debugger action: whether it shows and is enabled, and what it does.
package com.intellij.xdebugger.impl.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public abstract class DebuggerActionHandler {
    public abstract void perform(@NotNull Project project, AnActionEvent event);

    public abstract boolean isEnabled(@NotNull Project project, AnActionEvent event);

    public boolean isHidden(@NotNull Project project, AnActionEvent event) {
        return false;
    }
}
