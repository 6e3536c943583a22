/*
 * Stand-in for the host's rename of a PSI element: the rename processor registered for the element makes its rename
 * dialog, which is shown.
 */
package com.intellij.refactoring.rename;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiElementRenameHandler implements RenameHandler {
    @Override
    public boolean isAvailableOnDataContext(@NotNull DataContext dataContext) {
        return CommonDataKeys.PSI_ELEMENT.getData(dataContext) != null;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
        PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
        if (element != null) {
            invoke(element, project, element, editor);
        }
    }

    @Override
    public void invoke(@NotNull Project project, PsiElement @NotNull [] elements, DataContext dataContext) {
        if (elements.length == 1) {
            invoke(elements[0], project, elements[0], CommonDataKeys.EDITOR.getData(dataContext));
        }
    }

    /** The element to rename in the context. */
    @Nullable
    public static PsiElement getElement(DataContext dataContext) {
        return CommonDataKeys.PSI_ELEMENT.getData(dataContext);
    }

    /** Shows the rename dialog of the element's rename processor. */
    public static void invoke(PsiElement element, Project project, @Nullable PsiElement nameSuggestionContext,
        @Nullable Editor editor) {
        RenamePsiElementProcessor.forElement(element).createRenameDialog(project, element, nameSuggestionContext,
            editor).show();
    }
}
