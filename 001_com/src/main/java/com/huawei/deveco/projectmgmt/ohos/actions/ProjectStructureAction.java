/*
 * Menu action that opens the project structure dialog for an OHOS project. update shows it only
 * when the project's model is an OhosProjectModel and add-on plugin support is off, and it enables
 * it only once sync has finished. actionPerformed reads the model again, rejects any other kind,
 * sets the signing-configs flag from the event and then builds and shows the dialog.
 */
package com.huawei.deveco.projectmgmt.ohos.actions;

import com.huawei.deveco.projectmgmt.ohos.dialog.ProjectStructureDialog;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.signature.service.SignConfigService;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * 描述: project structure menu
 *
 */
public class ProjectStructureAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(ProjectStructureAction.class);

    /**
     * Constructor
     */
    public ProjectStructureAction() {
        super(ProjectMgmtBundle.message("action.Ohos.ProjectStructure.text"));
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        // The base update runs first, so the visibility and enabled flags set below override
        // whatever it set.
        super.update(anActionEvent);
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(anActionEvent.getProject());
        // Visibility and enablement are set separately, so for a matching project whose sync has
        // not finished the item is shown but greyed out.
        anActionEvent.getPresentation().setVisible(projectModel instanceof OhosProjectModel && !ProjectUtil.isAddOnPluginSupport());
        anActionEvent.getPresentation().setEnabled(CommonProjectUtil.isSyncFinished(anActionEvent.getProject()));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        Project project = anActionEvent.getProject();
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(project);
        // The instanceof test also rejects a null model, which is the case the log message names,
        // and it guards the cast to OhosProjectModel below.
        if (!(projectModel instanceof OhosProjectModel)) {
            LOGGER.error("load project structure error, cause:projectModel is null");
            return;
        }
        // show Signing Configs Tab
        SignConfigService.setShowSigningConfigs(anActionEvent);
        ProjectStructureDialog.createDialog((OhosProjectModel) projectModel).show();
    }
}
