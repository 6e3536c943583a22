/*
 * Provides a poly-variant PSI reference over a text range that resolves to no targets, so it marks
 * the range without linking anywhere.
 */
package com.huawei.ace.common;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/**
 * CommonBaseReference
 *
 */
public class CommonBaseReference extends PsiReferenceBase.Poly<PsiElement> {
    public CommonBaseReference(PsiElement psiElement, TextRange textRange, boolean softReference) {
        super(psiElement, textRange, softReference);
    }

    /**
     * Returns the given element without changing the referencing text.
     */
    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
        return element;
    }

    @NotNull
    public ResolveResult[] multiResolve(boolean incompleteCode) {
        return new ResolveResult[0];
    }
}
