/*
 * Opens the new-project dialog only when checkEnvWithHosSdkAndRepair returns true; a false result
 * ends the action without showing a dialog.
 */
package com.huawei.deveco.projectmgmt.ohos.actions;

import com.huawei.deveco.projectmgmt.ohos.dialog.NewProjectDialog;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.EnvCheckUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.project.DumbAwareAction;

import org.jetbrains.annotations.NotNull;

/**
 * New Project Action which allows user to create new project
 *
 */
public class NewProjectAction extends DumbAwareAction {
    /**
     * Constructor without any arguments
     */
    public NewProjectAction() {
        super(ProjectMgmtBundle.message("wizard.new.project.action.text"));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        if (!EnvCheckUtil.checkEnvWithHosSdkAndRepair()) {
            return;
        }
        // An optional "osType" value from the event's data context picks the dialog constructor.
        // When it is absent, the no-argument dialog is used; otherwise its String.valueOf form is
        // passed in.
        Object osType = event.getData(DataKey.create("osType"));
        if (osType == null) {
            new NewProjectDialog().show();
            return;
        }
        new NewProjectDialog(String.valueOf(osType)).show();
    }
}
