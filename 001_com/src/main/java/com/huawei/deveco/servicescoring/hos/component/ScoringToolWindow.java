/*
 * Fills a tool window with the project's MainPanel: a null panel leaves the window empty,
 * otherwise ToolTaskManager.getToolTaskManager is called for the project, its return value unused,
 * before initView binds the panel to the window.
 */
package com.huawei.deveco.servicescoring.hos.component;

import com.huawei.deveco.servicescoring.hos.testapp.service.ToolTaskManager;
import com.huawei.deveco.servicescoring.hos.ui.MainPanel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;

import org.jetbrains.annotations.NotNull;

public class ScoringToolWindow implements ToolWindowFactory {
    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        MainPanel view = MainPanel.getInstance(project);
        if (view == null) {
            return;
        }
        ToolTaskManager.getToolTaskManager(project);
        view.initView(toolWindow);
    }
}
