/*
 * Menu action that opens the stack analysis dialog for the current project, enabled only when a
 * project is in context and usable while indexing runs.
 */
package com.huawei.deveco.debugger.ohos.analyzestack;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class AnalyzeStackAction extends AnAction implements DumbAware {
    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        AnalyzeStackDialog dialog = new AnalyzeStackDialog(project);
        dialog.show();
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        // Enabled only when the event carries a project, which the dialog needs.
        event.getPresentation().setEnabled(event.getData(CommonDataKeys.PROJECT) != null);
    }
}
