/*
 * Deploys one cloud function. update shows the action where isFunctionDir accepts the event, and
 * actionPerformed resolves the selected PsiDirectory through getPsiDirectory and passes its
 * VirtualFile to deploySingleCloudFunction. The checks run in the order project, login, directory,
 * and any failure returns silently.
 */
package com.huawei.deveco.projectmgmt.agc.action;

import com.huawei.deveco.projectmgmt.agc.service.DeployService;
import com.huawei.deveco.projectmgmt.agc.util.CloudDevelopIconUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.util.ui.UIUtil;

import org.jetbrains.annotations.NotNull;

/**
 * deploy single cloud function action
 *
 */
public class DeploySingleCloudFunctionAction extends AgcCloudDevelopAction {
    /*
     * (non-Javadoc)
     * @see com.huawei.deveco.projectmgmt.agc.action.AgcCloudDevelopAction#actionPerformed(com.intellij.openapi.actionSystem.AnActionEvent)
     */
    @Override
    public void actionPerformed(
        @NotNull final AnActionEvent event) {
        // A missing project ends the action before login is checked.
        Project project = event.getProject();
        if (project == null) {
            return;
        }
        // A false isLogin result stops here, before the directory is resolved.
        if (!isLogin(project)) {
            return;
        }
        // getPsiDirectory reads the directory from the event's data context and may yield null; in
        // that case nothing is deployed.
        PsiDirectory psiDirectory = getPsiDirectory(event.getDataContext());
        if (psiDirectory == null) {
            return;
        }
        DeployService deployService = project.getService(DeployService.class);
        // The service receives the directory's VirtualFile, not the PsiDirectory itself.
        deployService.deploySingleCloudFunction(psiDirectory.getVirtualFile());
    }

    /*
     * (non-Javadoc)
     * @see com.intellij.openapi.actionSystem.AnAction#update(com.intellij.openapi.actionSystem.AnActionEvent)
     */
    @Override
    public void update(
        @NotNull final AnActionEvent event) {
        // Hidden and disabled together wherever isFunctionDir returns false.
        event.getPresentation().setEnabledAndVisible(isFunctionDir(event));
        // MENU_DEPLOY under Darcula, MENU_DEPLOY_LIGHT otherwise.
        event.getPresentation().setIcon(UIUtil.isUnderDarcula()
            ? CloudDevelopIconUtil.MENU_DEPLOY : CloudDevelopIconUtil.MENU_DEPLOY_LIGHT);
    }
}
