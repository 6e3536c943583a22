/*
 * Stand-in for the host's CodeInsightAction: an editor action on a file through its handler. It is enabled in an
 * editor on a file it is valid for; performing it runs the handler (in a write command when the handler asks for
 * one).
 */
package com.intellij.codeInsight.actions;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CodeInsightAction extends AnAction {
    protected abstract @NotNull CodeInsightActionHandler getHandler();

    protected boolean isValidForFile(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        return true;
    }

    protected void update(@NotNull Presentation presentation, @NotNull Project project, @NotNull Editor editor,
        @NotNull PsiFile file, @NotNull DataContext dataContext, @Nullable String actionPlace) {
        presentation.setEnabled(isValidForFile(project, editor, file));
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        Editor editor = event.getData(CommonDataKeys.EDITOR);
        PsiFile file = event.getData(CommonDataKeys.PSI_FILE);
        if (project == null || editor == null || file == null) {
            event.getPresentation().setEnabled(false);
            return;
        }
        update(event.getPresentation(), project, editor, file, event.getDataContext(), event.getPlace());
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        Editor editor = event.getData(CommonDataKeys.EDITOR);
        PsiFile file = event.getData(CommonDataKeys.PSI_FILE);
        if (project == null || editor == null || file == null) {
            return;
        }
        CodeInsightActionHandler handler = getHandler();
        // Unlike the platform, this never asks for or checks the handler's element to make
        // writable, and a handler outside a write action runs with no command around it.
        if (handler.startInWriteAction()) {
            WriteCommandAction.runWriteCommandAction(project, () -> handler.invoke(project, editor, file));
        } else {
            handler.invoke(project, editor, file);
        }
    }
}
