/*
 * Stand-in for the host's refactoring handler that says whether it acts on the chosen elements.
 */
package com.intellij.refactoring.lang;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.RefactoringActionHandler;

public interface ElementsHandler extends RefactoringActionHandler {
    boolean isEnabledOnElements(PsiElement[] elements);
}
