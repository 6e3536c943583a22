/*
 * Shows text output in a tool window named CMake. The factory adds nothing when the window is
 * created, and each printTask call later opens a fresh console tab holding one log.
 */
package com.huawei.ideacmake.toolwindow;

import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.ApplicationUtils;

public class CMakeToolWindowFactory implements ToolWindowFactory {

  @Override
  public void createToolWindowContent(@NotNull final Project project, @NotNull final ToolWindow toolWindow) {
    // Content is added later by printTask.
  }

  public static void printTask(final Project project, final String log, final String tag) {
    // The UI work is deferred through invokeLater, so printTask returns before the tab exists.
    ApplicationUtils.invokeLater(() -> {
      final ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("CMake");
      // If no tool window with that id is registered for the project, the log is silently dropped.
      if (toolWindow == null) {
        return;
      }

      ConsoleView console = TextConsoleBuilderFactory.getInstance().createBuilder(project).getConsole();

      final Content content = toolWindow.getContentManager().getFactory().createContent(console.getComponent(), tag, false);
      // Binding the console as the content's disposer releases it when the tab is closed.
      content.setDisposer(console);
      toolWindow.getContentManager().addContent(content);
      console.print(log, ConsoleViewContentType.NORMAL_OUTPUT);
    });
  }
}
