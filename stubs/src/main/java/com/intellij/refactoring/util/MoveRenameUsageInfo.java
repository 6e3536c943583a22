/*
 * Stand-in for the host's usage of a moved or renamed element: a reference (or a range of an element) that points
 * at the element.
 */
package com.intellij.refactoring.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.usageView.UsageInfo;

import org.jetbrains.annotations.NotNull;

public class MoveRenameUsageInfo extends UsageInfo {
    private final PsiElement myReferencedElement;
    private final PsiReference myReference;

    public MoveRenameUsageInfo(@NotNull PsiElement element, PsiReference reference, int startOffset, int endOffset,
        PsiElement referencedElement, boolean nonCodeUsage) {
        super(element, startOffset, endOffset, nonCodeUsage);
        myReference = reference;
        myReferencedElement = referencedElement;
    }

    public MoveRenameUsageInfo(@NotNull PsiReference reference, PsiElement referencedElement) {
        super(reference);
        myReference = reference;
        myReferencedElement = referencedElement;
    }

    public PsiElement getReferencedElement() {
        return myReferencedElement;
    }

    @Override
    public PsiReference getReference() {
        return myReference != null ? myReference : super.getReference();
    }
}
