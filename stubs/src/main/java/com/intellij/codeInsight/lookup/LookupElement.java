/*
 * Stand-in for the host's LookupElement: one item of a completion list.
 */
package com.intellij.codeInsight.lookup;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LookupElement {
    public abstract @NotNull String getLookupString();

    public @Nullable PsiElement getPsiElement() {
        return null;
    }

    @Override
    public String toString() {
        return getLookupString();
    }
}
