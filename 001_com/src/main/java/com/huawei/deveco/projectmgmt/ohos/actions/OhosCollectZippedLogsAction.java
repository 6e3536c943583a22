/*
 * Keeps the platform zipped-logs collection behaviour and swaps in a localized menu label from the
 * project bundle.
 */
package com.huawei.deveco.projectmgmt.ohos.actions;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.ide.actions.CollectZippedLogsAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

/**
 * overrides CollectZippedLogsAction
 */
public class OhosCollectZippedLogsAction extends CollectZippedLogsAction {
    @Override
    public void update(@NotNull AnActionEvent event) {
        // There is no super.update call, so each refresh sets only the text.
        event.getPresentation().setText(ProjectMgmtBundle.message("action.CollectZippedLogsAction.text"));
    }
}
