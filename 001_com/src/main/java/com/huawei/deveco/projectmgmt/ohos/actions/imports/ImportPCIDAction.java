/*
 * Menu action that shows the PCID import dialog for the current project. update hides the action
 * when there is no project, the model is not an OhosProjectModel, or the project is an add-on
 * project, and enables it only once sync has finished. actionPerformed looks the model up again
 * through ProjectModelManager and opens the dialog only when that lookup yields an
 * OhosProjectModel; otherwise it does nothing.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.imports;

import com.huawei.deveco.projectmgmt.ohos.dialog.ImportPcidDialog;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the PCID import dialog.
 */
public class ImportPCIDAction extends AnAction implements DumbAware {
    /**
     * default constructor
     */
    public ImportPCIDAction() {
        super(ProjectMgmtBundle.message("pcid.import.action"));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        Project project = anActionEvent.getProject();
        if (project == null) {
            anActionEvent.getPresentation().setVisible(false);
            return;
        }
        ProjectModel projectModelTemp = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModelTemp instanceof OhosProjectModel) {
            OhosProjectModel projectModel = (OhosProjectModel)projectModelTemp;
            new ImportPcidDialog(anActionEvent.getProject(), projectModel).show();
        }
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        Project project = anActionEvent.getProject();
        if (project == null) {
            anActionEvent.getPresentation().setVisible(false);
            return;
        }
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(anActionEvent.getProject());
        if (projectModel instanceof OhosProjectModel) {
            // The action is visible only for OHOS projects that are not add-on projects.
            anActionEvent.getPresentation().setVisible(!ProjectUtil.isAddOnProject((OhosProjectModel)projectModel));
        } else {
            anActionEvent.getPresentation().setVisible(false);
        }
        // Enablement is set separately from visibility, so a visible action stays disabled until
        // sync has finished.
        anActionEvent.getPresentation().setEnabled(CommonProjectUtil.isSyncFinished(anActionEvent.getProject()));
    }
}
