/*
 * Stand-in for the host's data of a refactoring event: the element the refactoring leaves, under PSI_ELEMENT_KEY.
 */
package com.intellij.refactoring.listeners;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;

public class RefactoringEventData extends UserDataHolderBase {
    public static final Key<PsiElement> PSI_ELEMENT_KEY = Key.create("RefactoringEventData.element");

    public void addElement(PsiElement element) {
        putUserData(PSI_ELEMENT_KEY, element);
    }
}
