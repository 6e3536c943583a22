/*
 * Action group for the export entries. update only ever hides the group: it does so when no PSI
 * element array is available, when more than one element is selected, or when there is no project.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.exports;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * 导出的action分组
 */
public class ExportGroup extends DefaultActionGroup {
    public ExportGroup() {
        super(ProjectMgmtBundle.message("group.Ohos.ExportGroup.text"), false);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        PsiElement[] psiElements = event.getData(LangDataKeys.PSI_ELEMENT_ARRAY);
        // Neither check returns or sets visibility to true, so when both pass the existing
        // presentation is left as it is.
        if (psiElements == null || psiElements.length > 1) {
            event.getPresentation().setVisible(false);
        }

        Project project = event.getProject();
        if (project == null) {
            event.getPresentation().setVisible(false);
        }
    }
}
