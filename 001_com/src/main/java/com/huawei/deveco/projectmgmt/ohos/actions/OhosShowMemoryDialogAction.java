/*
 * Keeps the platform memory-dialog action and replaces its menu text with a bundle string on each
 * update.
 */
package com.huawei.deveco.projectmgmt.ohos.actions;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.diagnostic.ShowMemoryDialogAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

/**
 * over define ShowMemoryDialogAction
 */
public class OhosShowMemoryDialogAction extends ShowMemoryDialogAction {
    @Override
    public void update(@NotNull AnActionEvent event) {
        // This overrides update without calling super, so only the text is set.
        event.getPresentation().setText(ProjectMgmtBundle.message("action.ShowMemoryDialogActionAction.text"));
    }
}
