/*
 * Stand-in for the host's refactoring handler: what a refactoring action hands the editor's file, or the elements
 * chosen in a view, to.
 */
package com.intellij.refactoring;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public interface RefactoringActionHandler {
    void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext);

    void invoke(@NotNull Project project, PsiElement @NotNull [] elements, DataContext dataContext);
}
