/*
 * IDE action that opens the upload dialog for the current project. update always shows it enabled,
 * with the upload icon and title. actionPerformed stops with a tip when the project is missing or
 * disposed, and stops when the isLogin check inherited from AgcCloudDevelopAction returns false.
 * Otherwise it builds and shows an UploadTemplateDialog.
 */
package com.huawei.deveco.projectmgmt.agc.upload;

import com.huawei.deveco.hos.login.util.CommonUtils;
import com.huawei.deveco.projectmgmt.agc.action.AgcCloudDevelopAction;
import com.huawei.deveco.projectmgmt.agc.util.CloudDevelopIconUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * UploadProjectAction is a action
 * when you click this action,
 * a dialog will be popped up which allowed you upload project template to Third-Party platform
 */
public class UploadProjectAction extends AgcCloudDevelopAction {
    @NotNull
    public static final Icon UPLOAD = CloudDevelopIconUtil.UPLOAD;

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        Presentation presentation = anActionEvent.getPresentation();
        presentation.setIcon(UPLOAD);
        presentation.setText(UploadNeedLocalString.UPLOAD_ACTION_TITLE);
        // Enabled regardless of project state; the project and login checks happen in
        // actionPerformed instead.
        presentation.setEnabled(true);
    }

    @Override
    public void actionPerformed(AnActionEvent anActionEvent) {
        Project project = anActionEvent.getData(PlatformDataKeys.PROJECT);
        if (project == null || project.isDisposed()) {
            CommonUtils.showProjectDisposedTip();
            return;
        }
        if (!isLogin(project)) {
            return;
        }
        UploadTemplateDialog dialog = new UploadTemplateDialog(project);
        dialog.show();
    }
}
