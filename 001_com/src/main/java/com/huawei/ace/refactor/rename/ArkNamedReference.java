package com.huawei.ace.refactor.rename;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.SmartPsiElementPointer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A reference the language server reported for a rename: it resolves to its own element (a named ArkTS/JS
 * element, or a span of a comment), and keeps the element that holds it (the new name is the renaming's own).
 */
public class ArkNamedReference extends PsiReferenceBase<PsiElement> {
    @Nullable
    private final SmartPsiElementPointer<? extends PsiElement> parentPointer;

    public ArkNamedReference(@NotNull PsiElement element, @Nullable SmartPsiElementPointer<? extends PsiElement> parent,
        @NotNull String newName) {
        super(element, TextRange.from(0, element.getTextLength()));
        this.parentPointer = parent;
    }

    public ArkNamedReference(@NotNull PsiElement element, @NotNull String newName, @NotNull TextRange range) {
        super(element, range);
        this.parentPointer = null;
    }

    @Override
    public PsiElement resolve() {
        return getElement();
    }

    /** The element that holds the reference, while it still exists. */
    @Nullable
    public PsiElement getParentElement() {
        return parentPointer == null ? null : parentPointer.getElement();
    }
}
