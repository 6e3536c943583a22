/*
 * Stand-in for the host's Refactor > Safe Delete action (id SafeDelete): the elements of the context (the file the
 * action runs on) are deleted through the safe delete processor, which asks the registered safe delete delegates for
 * their usages and conflicts. Files and folders can always be; another element only where its language's refactoring
 * support allows safe delete for it, else the refactoring is refused, as the host's handler does.
 */
package com.intellij.refactoring.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.lang.refactoring.RefactoringSupportProvider;
import com.intellij.util.ui.UIUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.refactoring.safeDelete.SafeDeleteProcessor;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class SafeDeleteAction extends AnAction {
    @Override
    public void update(@NotNull AnActionEvent e) {
        e.getPresentation().setEnabledAndVisible(e.getProject() != null && elements(e).length > 0);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        PsiElement[] elements = elements(e);
        if (!Arrays.stream(elements).allMatch(SafeDeleteAction::canDelete)) {
            CommonRefactoringUtil.showErrorHint(e.getProject(), e.getData(CommonDataKeys.EDITOR),
                "Cannot perform refactoring.\nSafe Delete is not supported in the current context.", "Safe Delete", null);
            return;
        }
        // as in the IDE, the refactoring runs on the event thread
        UIUtil.invokeAndWaitIfNeeded(() -> new SafeDeleteProcessor(e.getProject(), null, elements).run());
    }

    private static boolean canDelete(PsiElement element) {
        return element instanceof PsiFileSystemItem || element.isPhysical() && RefactoringSupportProvider.EXTENSION
            .allForLanguage(element.getLanguage()).stream().anyMatch(provider -> provider.isSafeDeleteAvailable(element));
    }

    static PsiElement @NotNull [] elements(AnActionEvent e) {
        PsiElement[] elements = e.getData(LangDataKeys.PSI_ELEMENT_ARRAY);
        PsiElement element = e.getData(CommonDataKeys.PSI_ELEMENT);
        return elements != null ? elements : element != null ? new PsiElement[] {element} : PsiElement.EMPTY_ARRAY;
    }
}
