// Stand-in for the host's Build tool window, where builds show; the builds' events are printed by the project's
// build view here (BuildViewManager), so the window holds no content of its own.
package com.intellij.build;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import org.jetbrains.annotations.NotNull;

public class BuildToolWindowFactory implements ToolWindowFactory {
  @Override
  public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
  }
}
