// Stand-in for the host's Debug tool window, which shows the debug sessions' tabs: here the current session's tab,
// whose tabs (what its process's layouter added, e.g. a memory view) are the window's contents.
package com.intellij.xdebugger.impl.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.Content;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.impl.XDebugSessionImpl;

import org.jetbrains.annotations.NotNull;

public class DebugToolWindowFactory implements ToolWindowFactory {
    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        if (XDebuggerManager.getInstance(project).getCurrentSession() instanceof XDebugSessionImpl session) {
            for (Content content : session.getSessionTab().getUi().getContents()) {
                toolWindow.getContentManager().addContent(content);
            }
        }
    }
}
