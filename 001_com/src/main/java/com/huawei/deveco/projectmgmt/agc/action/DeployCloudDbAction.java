/*
 * Deploys cloud DB content from the project view. update shows the action only where isCloudDbDir
 * accepts the event; actionPerformed, once a project is present and isLogin passes, hands the work
 * to the project's DeployService.
 */
package com.huawei.deveco.projectmgmt.agc.action;

import com.huawei.deveco.projectmgmt.agc.service.DeployService;
import com.huawei.deveco.projectmgmt.agc.util.CloudDevelopIconUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.util.ui.UIUtil;

import org.jetbrains.annotations.NotNull;

/**
 * deploy cloudDb action
 *
 */
public class DeployCloudDbAction extends AgcCloudDevelopAction {
    /*
     * (non-Javadoc)
     * @see com.huawei.deveco.projectmgmt.agc.action.AgcCloudDevelopAction#actionPerformed(com.intellij.openapi.actionSystem.AnActionEvent)
     */
    @Override
    public void actionPerformed(
        @NotNull final AnActionEvent event) {
        // When the event carries no project there is no service to look up, so the action does
        // nothing.
        Project project = event.getProject();
        if (project == null) {
            return;
        }
        // A false isLogin result stops here, so deployCloudDb is never reached.
        if (!isLogin(project)) {
            return;
        }
        DeployService deployService = project.getService(DeployService.class);
        deployService.deployCloudDb();
    }

    /*
     * (non-Javadoc)
     * @see com.intellij.openapi.actionSystem.AnAction#update(com.intellij.openapi.actionSystem.AnActionEvent)
     */
    @Override
    public void update(
        @NotNull final AnActionEvent event) {
        // Visibility and enablement share one flag, so outside an accepted directory the item is
        // hidden rather than greyed out.
        event.getPresentation().setEnabledAndVisible(isCloudDbDir(event));
        // The icon is picked on every update: MENU_DEPLOY when isUnderDarcula is true, otherwise
        // MENU_DEPLOY_LIGHT.
        event.getPresentation().setIcon(UIUtil.isUnderDarcula()
            ? CloudDevelopIconUtil.MENU_DEPLOY : CloudDevelopIconUtil.MENU_DEPLOY_LIGHT);
    }
}
