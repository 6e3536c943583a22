/*
 * Opens the project structure UI for the current project. update shows the action for any
 * non-default project that has a project model when add-on plugin support is on, and enables it
 * only after sync. actionPerformed first stores the project and model in the shared SignManager
 * instance, then picks a UI by model type. An OHOS model gets the signing-config display set from
 * the event and a structure dialog. A HOS model gets the structure configurable.
 */
package com.huawei.deveco.projectmgmt.hos.actions;

import com.huawei.deveco.projectmgmt.hos.dialog.HosProjectStructureDialog;
import com.huawei.deveco.projectmgmt.hos.gradle.structure.ProjectStructureConfigurable;
import com.huawei.deveco.projectmgmt.hos.signature.jcefsign.service.SignManager;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.signature.service.SignConfigService;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * toolbar project structure
 *
 */

public class HosProjectStructureAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(HosProjectStructureAction.class);

    /**
     * constructor
     */
    public HosProjectStructureAction() {
        super(ProjectMgmtBundle.message("action.Ohos.ProjectStructure.text"));
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        super.update(anActionEvent);
        Project project = anActionEvent.getProject();
        // The default project has no model to show, so the action is hidden there.
        if (project == null || project.isDefault()) {
            anActionEvent.getPresentation().setVisible(false);
            return;
        }
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(project);
        // Visibility and enablement are set separately, so a visible action stays greyed out until
        // sync finishes.
        anActionEvent.getPresentation().setVisible((projectModel != null) && ProjectUtil.isAddOnPluginSupport());
        anActionEvent.getPresentation().setEnabled(HosCommonProjectUtil.isSyncFinished(anActionEvent.getProject()));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        Project project = anActionEvent.getProject();
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(project);
        if (projectModel == null) {
            return;
        }
        // Each invocation overwrites the singleton's project and model with this project's before
        // any UI opens.
        SignManager.getInstance().setProject(project);
        SignManager.getInstance().setProjectModel(projectModel);
        if (projectModel instanceof OhosProjectModel) {
            SignConfigService.setShowSigningConfigs(anActionEvent);
            HosProjectStructureDialog.createDialog((OhosProjectModel) projectModel).show();
        } else if (projectModel instanceof HosProjectModel) {
            new ProjectStructureConfigurable((HosProjectModel) projectModel).showStructure();
        } else {
            // Reached only for a non-null model that is neither OHOS nor HOS, since null returned
            // earlier.
            LOGGER.error("load project structure error, cause:" + "projectModel is null");
        }
    }
}
