/*
 * Subclasses the platform troubleshooting-information action and changes only its menu text, which
 * comes from the project bundle.
 */
package com.huawei.deveco.projectmgmt.ohos.actions;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.ide.actions.CollectTroubleshootingInformationAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

/**
 * overrides CollectTroubleshootingInformationAction
 */
public class OhosCollectTroubleshootingInformationAction extends CollectTroubleshootingInformationAction {
    @Override
    public void update(@NotNull AnActionEvent event) {
        // There is no call to super.update, so the inherited update logic is skipped and only the
        // text is set here.
        event.getPresentation().setText(ProjectMgmtBundle.message("action.CollectTroubleshootingAction.text"));
    }
}
