/*
 * Deploys cloud functions as a batch. update shows the action only where isCloudFunctionsDir
 * accepts the event; actionPerformed, given a project and a passing isLogin check, calls
 * deployCloudFunctions on the project-level DeployService. Unlike the single-function action, no
 * directory is passed to the service.
 */
package com.huawei.deveco.projectmgmt.agc.action;

import com.huawei.deveco.projectmgmt.agc.service.DeployService;
import com.huawei.deveco.projectmgmt.agc.util.CloudDevelopIconUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.util.ui.UIUtil;

import org.jetbrains.annotations.NotNull;

/**
 * deploy all cloud functions action
 *
 */
public class DeployCloudFunctionsAction extends AgcCloudDevelopAction {
    /*
     * (non-Javadoc)
     * @see com.huawei.deveco.projectmgmt.agc.action.AgcCloudDevelopAction#actionPerformed(com.intellij.openapi.actionSystem.AnActionEvent)
     */
    @Override
    public void actionPerformed(
        @NotNull final AnActionEvent event) {
        // With no project on the event, return early.
        Project project = event.getProject();
        if (project == null) {
            return;
        }
        // Login is checked before the service is fetched, and failing it ends the action.
        if (!isLogin(project)) {
            return;
        }
        // getService returns the project-scoped DeployService instance from the platform.
        DeployService deployService = project.getService(DeployService.class);
        deployService.deployCloudFunctions();
    }

    /*
     * (non-Javadoc)
     * @see com.intellij.openapi.actionSystem.AnAction#update(com.intellij.openapi.actionSystem.AnActionEvent)
     */
    @Override
    public void update(
        @NotNull final AnActionEvent event) {
        boolean cloudFunctionsDir = isCloudFunctionsDir(event);
        // One boolean drives both flags, so outside an accepted directory the item is hidden, not
        // just disabled.
        event.getPresentation().setEnabledAndVisible(cloudFunctionsDir);
        // Dark theme gets MENU_DEPLOY, any other theme gets MENU_DEPLOY_LIGHT.
        event.getPresentation().setIcon(UIUtil.isUnderDarcula()
            ? CloudDevelopIconUtil.MENU_DEPLOY : CloudDevelopIconUtil.MENU_DEPLOY_LIGHT);
    }
}
