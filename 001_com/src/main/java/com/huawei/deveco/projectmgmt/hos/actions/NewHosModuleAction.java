/*
 * Provides the menu action that opens the new-module dialog for a HOS project. update shows the
 * item only when a PSI element is selected and the project model is a HosProjectModel, and enables
 * it once sync is finished. actionPerformed resolves the project model again and hands it to
 * NewHosModuleDialog.
 */
package com.huawei.deveco.projectmgmt.hos.actions;

import com.huawei.deveco.projectmgmt.hos.dialog.NewHosModuleDialog;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * 新建module菜单项功能实现类
 *
 */
public class NewHosModuleAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(NewHosModuleAction.class);

    public NewHosModuleAction() {
        super(ProjectMgmtBundle.message("wizard.new.module.action.text"));
    }

    /**
     * Each early return only hides the item; enablement is left as it was at that point.
     */
    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        super.update(anActionEvent);
        PsiElement psiElement = CommonDataKeys.PSI_ELEMENT.getData(anActionEvent.getDataContext());
        // The item appears only when the context carries a PSI element, such as a selection in the
        // project view.
        if (psiElement == null) {
            anActionEvent.getPresentation().setVisible(false);
            return;
        }
        Project project = anActionEvent.getProject();
        if (project == null) {
            anActionEvent.getPresentation().setVisible(false);
            return;
        }
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(project);
        // Visibility and enablement are set separately, so a non-HOS project hides the item but
        // can still leave it marked as enabled.
        anActionEvent.getPresentation().setVisible(projectModel instanceof HosProjectModel);
        anActionEvent.getPresentation().setEnabled(HosCommonProjectUtil.isSyncFinished(anActionEvent.getProject()));
    }

    /**
     * The model type is checked again here because actionPerformed resolves its own model from the
     * event instead of relying on update.
     */
    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        Project project = anActionEvent.getProject();
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(project);
        // A null model fails instanceof as well, so both a missing model and a non-HOS model are
        // logged as errors, and no dialog opens.
        if (!(projectModel instanceof HosProjectModel)) {
            LOGGER.error("create module error, cause:projectModel is null");
            return;
        }
        final NewHosModuleDialog newHosModuleDialog = new NewHosModuleDialog((HosProjectModel) projectModel);
        newHosModuleDialog.show();
    }
}
