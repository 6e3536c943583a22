/*
 * Stand-in for the host's CompletionConfidence: says whether completion should pop up by itself at a place.
 */
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ThreeState;

import org.jetbrains.annotations.NotNull;

public abstract class CompletionConfidence {
    public @NotNull ThreeState shouldSkipAutopopup(@NotNull PsiElement contextElement, @NotNull PsiFile psiFile,
        int offset) {
        return ThreeState.UNSURE;
    }
}
