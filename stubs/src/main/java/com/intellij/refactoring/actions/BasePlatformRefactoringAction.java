/*
 * Stand-in for the host's base of refactoring actions that a language's refactoring support serves: the action is
 * enabled on a file whose language's provider gives a handler, and runs that handler on the editor and its file.
 */
package com.intellij.refactoring.actions;

import com.intellij.lang.refactoring.RefactoringSupportProvider;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.RefactoringActionHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BasePlatformRefactoringAction extends BaseRefactoringAction {
    protected abstract @Nullable RefactoringActionHandler getRefactoringHandler(
        @NotNull RefactoringSupportProvider provider);

    protected boolean isAvailableInEditorOnly() {
        return false;
    }

    private @Nullable RefactoringActionHandler handler(AnActionEvent e) {
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
        if (file == null || e.getProject() == null || isAvailableInEditorOnly() && editor == null) {
            return null;
        }
        PsiElement context = editor == null ? file : getElementAtCaret(editor, file);
        for (RefactoringSupportProvider provider : RefactoringSupportProvider.EXTENSION.allForLanguage(
            file.getLanguage())) {
            if (context != null && provider.isAvailable(context)) {
                return getRefactoringHandler(provider);
            }
        }
        return null;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        e.getPresentation().setEnabled(handler(e) != null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        RefactoringActionHandler handler = handler(e);
        if (handler != null) {
            handler.invoke(e.getProject(), e.getData(CommonDataKeys.EDITOR), e.getData(CommonDataKeys.PSI_FILE),
                e.getDataContext());
        }
    }
}
