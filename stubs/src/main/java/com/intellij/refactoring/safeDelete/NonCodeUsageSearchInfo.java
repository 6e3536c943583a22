/*
 * Stand-in for the host's note of a safe delete's search: which usages lie inside what is deleted anyway, for the
 * element looked for.
 */
package com.intellij.refactoring.safeDelete;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

public class NonCodeUsageSearchInfo {
    private final Condition<PsiElement> myInsideDeletedCondition;
    private final PsiElement myElement;

    public NonCodeUsageSearchInfo(Condition<PsiElement> insideDeletedCondition, PsiElement element) {
        myInsideDeletedCondition = insideDeletedCondition;
        myElement = element;
    }

    public Condition<PsiElement> getInsideDeletedCondition() {
        return myInsideDeletedCondition;
    }

    public PsiElement getElementToSearch() {
        return myElement;
    }
}
