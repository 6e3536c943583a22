package com.huawei.tools.idea.codecheck.utils;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import org.jetbrains.annotations.Nullable;

/**
 * The code linter's tool window.
 */
public final class ToolWindowUtil {
    private ToolWindowUtil() {
    }

    /**
     * Gets a tool window of a project.
     *
     * @param project project
     * @param id tool window id
     * @return the tool window, or null when it is not registered
     */
    @Nullable
    public static ToolWindow getToolWindow(Project project, String id) {
        return ToolWindowManager.getInstance(project).getToolWindow(id);
    }

    /**
     * Shows a tool window, if there is one.
     *
     * @param toolWindow tool window or null
     */
    public static void showWindow(@Nullable ToolWindow toolWindow) {
        if (toolWindow != null) {
            toolWindow.show(null);
        }
    }
}
