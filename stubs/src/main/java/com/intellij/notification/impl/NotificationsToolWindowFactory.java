// Stand-in for the host's Notifications tool window, which lists the notifications shown; notifications are printed
// here (Notifications.Bus), so the window holds no content of its own.
package com.intellij.notification.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;

import org.jetbrains.annotations.NotNull;

public class NotificationsToolWindowFactory implements ToolWindowFactory {
    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
    }
}
