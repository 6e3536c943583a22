/*
 * Stand-in for the host's listener of a refactored element: told where the element went or what it became.
 */
package com.intellij.refactoring.listeners;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface RefactoringElementListener {
    void elementMoved(@NotNull PsiElement newElement);

    void elementRenamed(@NotNull PsiElement newElement);
}
