// Stand-in for the Android plug-in's tool-window helpers: shows the Project tool window where the host has one.
package com.android.tools.idea.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import org.jetbrains.annotations.NotNull;

public final class ToolWindows {
  private ToolWindows() {
  }

  public static void activateProjectView(@NotNull Project project) {
    ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("Project");
    if (toolWindow != null) {
      toolWindow.activate(null);
    }
  }
}
