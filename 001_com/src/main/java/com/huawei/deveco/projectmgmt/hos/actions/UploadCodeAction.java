/*
 * Adds an action that opens UploadActionDialog for the current project. update hides the action
 * unless the project's model is a HosProjectModel and three global conditions all hold: the login
 * flag is set, the user's country region equals "CN", and UserPrivilege reports a SaaS team. When
 * shown, the action is enabled only after project sync has finished. actionPerformed repeats the
 * project and model-type checks before casting, so the cast to HosProjectModel cannot fail.
 */
package com.huawei.deveco.projectmgmt.hos.actions;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.upload.bean.UserPrivilege;
import com.huawei.deveco.projectmgmt.hos.upload.dialog.UploadActionDialog;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Action that opens the code upload dialog
 */
public class UploadCodeAction extends AnAction {
    private static final Logger LOGGER = Logger.getInstance(UploadCodeAction.class);

    public UploadCodeAction() {
        // The description and icon are both null; only the bundle text is given.
        super(HosProjectMgmtBundle.message("action.UploadCodeAction.text"), null, null);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        if (project == null) {
            event.getPresentation().setVisible(false);
            return;
        }

        ProjectModel projectModel = CommonProjectUtil.getProjectModel(project);
        // instanceof is false for a null model as well, so a project without a model hides the
        // action here.
        if (!(projectModel instanceof HosProjectModel)) {
            event.getPresentation().setVisible(false);
            return;
        }

        // The literal comes first in equals, so a null region simply fails the check instead of
        // throwing.
        if ((HiAiLoginService.getLoginFlag()) && ("CN".equals(CountryRegionSetting.getInstance().getUserCountryRegion()))
            && (UserPrivilege.isHasSaasTeam())) {
            event.getPresentation().setVisible(true);
            event.getPresentation().setEnabled(HosCommonProjectUtil.isSyncFinished(event.getProject()));
        } else {
            // Failing any one of the three conditions hides the action entirely; it is not left
            // visible and disabled.
            event.getPresentation().setVisible(false);
        }
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        Project project = anActionEvent.getProject();
        if (project == null) {
            return;
        }

        ProjectModel projectModel = CommonProjectUtil.getProjectModel(project);
        // The action logs an error and returns without opening the dialog, because the dialog
        // needs a HosProjectModel.
        if (!(projectModel instanceof HosProjectModel)) {
            LOGGER.error("create module error, cause:projectModel is null");
            return;
        }
        UploadActionDialog dialog = new UploadActionDialog(project, (HosProjectModel) projectModel);
        dialog.show();
    }
}
