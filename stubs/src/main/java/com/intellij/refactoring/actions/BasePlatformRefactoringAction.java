/*
 * Stand-in for the host's base of refactoring actions that a language's refactoring support serves: the action is
 * enabled on a file whose language's provider gives a handler, and runs that handler on the editor and its file;
 * the host's Introduce Variable, Extract Method, Pull Members Up, Push Members Down and Extract Superclass actions.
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
            // Even with no editor, this stub calls the editor form of invoke, passing a null
            // editor; the IDE's action passes the selected elements to the element form instead.
            handler.invoke(e.getProject(), e.getData(CommonDataKeys.EDITOR), e.getData(CommonDataKeys.PSI_FILE),
                e.getDataContext());
        }
    }
    /** Refactor > Introduce Variable. */
    public static class IntroduceVariableAction extends BasePlatformRefactoringAction {
        @Override
        protected RefactoringActionHandler getRefactoringHandler(@NotNull RefactoringSupportProvider provider) {
            return provider.getIntroduceVariableHandler();
        }
    }

    /** Refactor > Extract Method. */
    public static class ExtractMethodAction extends BasePlatformRefactoringAction {
        @Override
        protected RefactoringActionHandler getRefactoringHandler(@NotNull RefactoringSupportProvider provider) {
            return provider.getExtractMethodHandler();
        }
    }

    /** Refactor > Pull Members Up. */
    public static class PullUpAction extends BasePlatformRefactoringAction {
        @Override
        protected RefactoringActionHandler getRefactoringHandler(@NotNull RefactoringSupportProvider provider) {
            return provider.getPullUpHandler();
        }
    }

    /** Refactor > Push Members Down. */
    public static class PushDownAction extends BasePlatformRefactoringAction {
        @Override
        protected RefactoringActionHandler getRefactoringHandler(@NotNull RefactoringSupportProvider provider) {
            return provider.getPushDownHandler();
        }
    }

    /** Refactor > Extract Superclass. */
    public static class ExtractSuperclassAction extends BasePlatformRefactoringAction {
        @Override
        protected RefactoringActionHandler getRefactoringHandler(@NotNull RefactoringSupportProvider provider) {
            return provider.getExtractSuperClassHandler();
        }
    }
}
