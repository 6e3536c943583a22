/*
 * Stand-in for the host's usage of an element to delete: a reference that is deleted with it when safe, else one
 * that keeps the element from being deleted.
 */
package com.intellij.refactoring.safeDelete.usageInfo;

import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;

import org.jetbrains.annotations.NotNull;

public class SafeDeleteReferenceSimpleDeleteUsageInfo extends UsageInfo {
    private final PsiElement myReferencedElement;
    private final boolean mySafeDelete;

    public SafeDeleteReferenceSimpleDeleteUsageInfo(@NotNull PsiElement element, PsiElement referencedElement,
        boolean isSafeDelete) {
        super(element);
        myReferencedElement = referencedElement;
        mySafeDelete = isSafeDelete;
    }

    public PsiElement getReferencedElement() {
        return myReferencedElement;
    }

    public boolean isSafeDelete() {
        return mySafeDelete;
    }

    public void deleteElement() {
        PsiElement element = getElement();
        if (element != null && element.isValid()) {
            element.delete();
        }
    }
}
