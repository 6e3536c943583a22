/*
 * Stand-in for the host's PsiElement2UsageTargetAdapter: an element as the target of find usages.
 */
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.usages.PsiElementUsageTarget;

import org.jetbrains.annotations.NotNull;

public class PsiElement2UsageTargetAdapter implements PsiElementUsageTarget {
    /**
     * Held directly, unlike the host's adapter, which keeps a smart pointer.
     */
    private final PsiElement element;

    public PsiElement2UsageTargetAdapter(@NotNull PsiElement element, boolean highlightUsages) {
        this.element = element;
    }

    @Override
    public PsiElement getElement() {
        return element;
    }

    @Override
    public String getName() {
        return element instanceof PsiNamedElement ? ((PsiNamedElement) element).getName() : element.getText();
    }
}
