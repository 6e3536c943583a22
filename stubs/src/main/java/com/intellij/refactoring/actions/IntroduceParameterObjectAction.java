/*
 * Stand-in for the host's Refactor > Introduce Parameter Object action (id IntroduceParameterObject): offered where
 * the Introduce Parameter Object delegate of the element's language takes the element (at the editor's caret, else
 * the element of the context); performed by the delegate's handler.
 */
package com.intellij.refactoring.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.introduceParameterObject.IntroduceParameterObjectDelegate;

import org.jetbrains.annotations.NotNull;

public class IntroduceParameterObjectAction extends BaseRefactoringAction {
    @Override
    public void update(@NotNull AnActionEvent e) {
        PsiElement element = target(e);
        IntroduceParameterObjectDelegate delegate =
            element == null ? null : IntroduceParameterObjectDelegate.findDelegate(element);
        e.getPresentation().setEnabledAndVisible(delegate != null && delegate.isEnabledOn(element));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        PsiElement element = target(e);
        IntroduceParameterObjectDelegate delegate =
            element == null ? null : IntroduceParameterObjectDelegate.findDelegate(element);
        RefactoringActionHandler handler = delegate == null ? null : delegate.getHandler(element);
        if (handler == null || e.getProject() == null) {
            return;
        }
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
        if (editor != null && file != null) {
            handler.invoke(e.getProject(), editor, file, e.getDataContext());
        } else {
            handler.invoke(e.getProject(), new PsiElement[] {element}, e.getDataContext());
        }
    }

    private static PsiElement target(AnActionEvent e) {
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
        return editor != null && file != null ? getElementAtCaret(editor, file) : e.getData(CommonDataKeys.PSI_ELEMENT);
    }
}
