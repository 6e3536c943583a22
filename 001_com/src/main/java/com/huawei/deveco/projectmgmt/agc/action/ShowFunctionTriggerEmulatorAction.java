/*
 * Provides a menu action that opens the function trigger tool window, shown only in cloud
 * projects. actionPerformed finds the window by the name FunctionTriggerWindowFactory gives and
 * activates it, doing nothing if the project or window is missing.
 */
package com.huawei.deveco.projectmgmt.agc.action;

import com.huawei.deveco.agc.projectmodel.CloudProgramProjectService;
import com.huawei.deveco.projectmgmt.agc.window.FunctionTriggerWindowFactory;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import org.jetbrains.annotations.NotNull;

/**
 * 显示函数触发器窗口
 *
 */
public class ShowFunctionTriggerEmulatorAction  extends AgcCloudDevelopAction {

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        if (project == null) {
            return;
        }
        ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(project);
        // Null when no tool window is registered under that name for this project.
        ToolWindow functionRequestToolWindow = toolWindowManager.getToolWindow(FunctionTriggerWindowFactory.getToolWindowName());
        if (functionRequestToolWindow == null) {
            return;
        }
        // Activating with a null callback shows and focuses the window with no follow-up work.
        functionRequestToolWindow.activate(null);
    }

    /**
     * 重写菜单显示方法
     *
     * @param event 事件
     */
    @Override
    public void update(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        if (project == null) {
            event.getPresentation().setEnabledAndVisible(false);
            return;
        }
        CloudProgramProjectService service = project.getService(CloudProgramProjectService.class);
        // Visibility follows the project service's cloud project check, and the action is enabled
        // exactly when visible.
        event.getPresentation().setEnabledAndVisible(service.isCloudProject());
    }
}
