/*
 * A reference whose resolve always returns null and whose bindToElement hands back its argument
 * without changing the source element.
 */
package com.huawei.deveco.res.common;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommonBaseReference extends PsiReferenceBase<PsiElement> {
    public CommonBaseReference(@NotNull PsiElement element) {
        super(element);
    }

    /**
     * The soft flag passed here is kept by PsiReferenceBase and reported by its isSoft.
     */
    public CommonBaseReference(PsiElement element, TextRange rangeInElement, boolean soft) {
        super(element, rangeInElement, soft);
    }

    @Nullable
    @Override
    public PsiElement resolve() {
        return null;
    }

    @Override
    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
        return element;
    }
}
