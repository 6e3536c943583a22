/*
 * Stand-in for the host's refactoring actions that act on the element at the caret (Refactor > Inline). The element
 * is what the reference at the caret resolves to, else the element whose name is at the caret.
 */
package com.intellij.refactoring.actions;

import com.intellij.lang.refactoring.InlineActionHandler;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RefactoringActionsOnElement extends BaseRefactoringAction {
    static @Nullable PsiElement elementAtCaret(AnActionEvent e) {
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
        if (editor == null || file == null) {
            return null;
        }
        PsiReference reference = file.findReferenceAt(editor.getCaretModel().getOffset());
        PsiElement resolved = reference == null ? null : reference.resolve();
        if (resolved != null) {
            return resolved;
        }
        PsiElement leaf = getElementAtCaret(editor, file);
        return leaf == null ? null : leaf.getParent();
    }

    protected abstract boolean isEnabledOn(@NotNull PsiElement element, @NotNull AnActionEvent e);

    protected abstract void invoke(@NotNull PsiElement element, @NotNull AnActionEvent e);

    @Override
    public void update(@NotNull AnActionEvent e) {
        PsiElement element = elementAtCaret(e);
        e.getPresentation().setEnabled(element != null && isEnabledOn(element, e));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        PsiElement element = elementAtCaret(e);
        if (element != null && isEnabledOn(element, e)) {
            invoke(element, e);
        }
    }

    /** Refactor > Inline: the first registered inline handler that inlines the element. */
    public static class InlineAction extends RefactoringActionsOnElement {
        private static @Nullable InlineActionHandler handler(PsiElement element) {
            for (InlineActionHandler handler : InlineActionHandler.EP_NAME.getExtensionList()) {
                if (handler.isEnabledForLanguage(element.getLanguage()) && handler.canInlineElement(element)) {
                    return handler;
                }
            }
            return null;
        }

        @Override
        protected boolean isEnabledOn(@NotNull PsiElement element, @NotNull AnActionEvent e) {
            return handler(element) != null;
        }

        @Override
        protected void invoke(@NotNull PsiElement element, @NotNull AnActionEvent e) {
            handler(element).inlineElement(element.getProject(), e.getData(CommonDataKeys.EDITOR), element);
        }
    }
}
