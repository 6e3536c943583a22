/*
 * Stand-in for the IDE's ToolWindowFactory (extension point toolWindow): creates a tool window's content.
 */
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

public interface ToolWindowFactory {
    void createToolWindowContent(Project project, ToolWindow toolWindow);

    default void init(ToolWindow toolWindow) {
    }

    default boolean shouldBeAvailable(Project project) {
        return true;
    }

    default boolean isApplicable(Project project) {
        return true;
    }
}
