/*
 * Opens the new-module dialog for the current project. update hides the action when no PSI element
 * is selected, when there is no project, or when the element lies under a cloud project. Otherwise
 * the action is visible only for an OhosProjectModel and enabled only once sync has finished.
 * actionPerformed looks up the project model again and shows a NewModuleDialog built from it.
 */
package com.huawei.deveco.projectmgmt.ohos.actions;

import com.huawei.deveco.projectmgmt.ohos.dialog.NewModuleDialog;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * class NewModuleAction extends DumbAwareAction
 */
public class NewModuleAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(NewModuleAction.class);

    /**
     * Constructor
     */
    public NewModuleAction() {
        super(ProjectMgmtBundle.message("wizard.new.module.action.text"));
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        super.update(anActionEvent);
        PsiElement psiElement = anActionEvent.getData(CommonDataKeys.PSI_ELEMENT);
        if (psiElement == null) {
            anActionEvent.getPresentation().setVisible(false);
            return;
        }

        Project project = anActionEvent.getProject();
        if (project == null) {
            anActionEvent.getPresentation().setVisible(false);
            return;
        }
        if (ProjectUtil.isUnderCloudProject(psiElement)) {
            anActionEvent.getPresentation().setVisible(false);
            return;
        }
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(project);
        // Visibility and enabled state are set separately. A non-Ohos project hides the action,
        // while an Ohos project whose sync has not finished shows it disabled.
        anActionEvent.getPresentation().setVisible(projectModel instanceof OhosProjectModel);
        anActionEvent.getPresentation().setEnabled(CommonProjectUtil.isSyncFinished(project));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        Project project = anActionEvent.getProject();
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(project);
        // The instanceof test also rejects a null model. In that case an error is logged and no
        // dialog is shown.
        if (!(projectModel instanceof OhosProjectModel)) {
            LOGGER.error("create module error, cause:projectModel is null");
            return;
        }
        NewModuleDialog newModuleDialog = new NewModuleDialog((OhosProjectModel) projectModel);
        newModuleDialog.show();
    }
}
