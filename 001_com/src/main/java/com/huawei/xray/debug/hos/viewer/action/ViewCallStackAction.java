/*
 * Menu action that opens the call stack tool window through OpenCallStackAction.openWindow. Its
 * update method shows and enables it only while a debug session is active. It stays hidden when
 * ProjectUtil reports an OHOS project, or when the first accepted module supports lite devices.
 */
package com.huawei.xray.debug.hos.viewer.action;

import com.huawei.deveco.debugger.hos.utils.ProjectUtils;
import com.huawei.deveco.xraydebug.ohos.util.ProjectUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ViewCallStackAction extends AnAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        if (project == null) {
            return;
        }
        OpenCallStackAction.openWindow(project);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        if (project == null) {
            event.getPresentation().setEnabledAndVisible(false);
            return;
        }
        // An OHOS project hides the action even during a debug session.
        if (ProjectUtil.isOhosProject(project)) {
            event.getPresentation().setEnabledAndVisible(false);
            return;
        }

        XDebugSession session = XDebuggerManager.getInstance(project).getCurrentSession();
        if (session != null) {
            boolean isShow = true;
            List<Module> acceptedModules = ProjectUtils.getAcceptedModules(project);
            // With no accepted modules (or a null list) the action stays shown; otherwise only the
            // first module decides, and lite-device support hides it.
            if (acceptedModules != null && acceptedModules.size() > 0) {
                isShow = !ProjectUtils.isLiteDeviceSupported(acceptedModules.get(0));
            }
            event.getPresentation().setEnabledAndVisible(isShow);
        } else {
            event.getPresentation().setEnabledAndVisible(false);
        }
    }
}
