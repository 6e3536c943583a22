/*
 * Stand-in for the host's Refactor > Safe Delete action (id SafeDelete): the elements of the context (the file the
 * action runs on) are deleted through the safe delete processor, which asks the registered safe delete delegates for
 * their usages and conflicts.
 */
package com.intellij.refactoring.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.util.ui.UIUtil;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.safeDelete.SafeDeleteProcessor;

import org.jetbrains.annotations.NotNull;

public class SafeDeleteAction extends AnAction {
    @Override
    public void update(@NotNull AnActionEvent e) {
        e.getPresentation().setEnabledAndVisible(e.getProject() != null && elements(e).length > 0);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        // as in the IDE, the refactoring runs on the event thread
        PsiElement[] elements = elements(e);
        UIUtil.invokeAndWaitIfNeeded(() -> new SafeDeleteProcessor(e.getProject(), null, elements).run());
    }

    static PsiElement @NotNull [] elements(AnActionEvent e) {
        PsiElement[] elements = e.getData(LangDataKeys.PSI_ELEMENT_ARRAY);
        PsiElement element = e.getData(CommonDataKeys.PSI_ELEMENT);
        return elements != null ? elements : element != null ? new PsiElement[] {element} : PsiElement.EMPTY_ARRAY;
    }
}
