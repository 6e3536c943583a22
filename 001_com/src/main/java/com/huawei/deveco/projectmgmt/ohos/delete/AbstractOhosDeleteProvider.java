package com.huawei.deveco.projectmgmt.ohos.delete;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the delete providers of the project view: deletes the selected elements and then lets
 * the subclass clean up the configuration files that named them.
 */
public abstract class AbstractOhosDeleteProvider implements OhosDeleteProvider {
    private static final Logger LOG = Logger.getInstance(AbstractOhosDeleteProvider.class);

    @Override
    public void deleteElement(@NotNull DataContext dataContext) {
        Project project = CommonDataKeys.PROJECT.getData(dataContext);
        PsiElement[] elements = getPsiElements(dataContext);
        if (project == null || elements == null || elements.length == 0) {
            return;
        }
        int result = Messages.showOkCancelDialog(project, ProjectMgmtBundle.message("delete.one.module.message"),
            "Delete", "Delete", "Cancel", Messages.getQuestionIcon());
        if (result == Messages.OK) {
            executeDelete(project, elements);
        }
    }

    /**
     * Shown in the menu unless a provider says otherwise.
     */
    @Override
    public boolean isVisible() {
        return true;
    }

    /**
     * The selection of the data context, or null when nothing is selected.
     */
    protected PsiElement[] getPsiElements(@NotNull DataContext dataContext) {
        PsiElement[] elements = LangDataKeys.PSI_ELEMENT_ARRAY.getData(dataContext);
        if (elements != null) {
            return elements;
        }
        PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
        return element == null ? null : new PsiElement[] {element};
    }

    /**
     * Deletes the elements in one write command, then cleans up the configuration.
     */
    protected void executeDelete(Project project, PsiElement[] elements) {
        boolean[] failed = {false};
        WriteCommandAction.runWriteCommandAction(project, () -> {
            for (PsiElement element : elements) {
                try {
                    element.delete();
                } catch (IncorrectOperationException exception) {
                    LOG.warn("cannot delete " + element, exception);
                    failed[0] = true;
                }
            }
        });
        if (failed[0]) {
            Messages.showErrorDialog(project, "Some of the selected elements could not be deleted.", "Delete");
            return;
        }
        modifyConfig(project);
    }

    /**
     * Removes what named the deleted elements from the project's configuration files.
     */
    protected abstract void modifyConfig(Project project);
}
