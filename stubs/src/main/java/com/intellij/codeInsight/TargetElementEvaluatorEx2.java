/*
 * Stand-in for the host's TargetElementEvaluatorEx2: how a language finds the declaration a caret position stands
 * for (find usages, go to declaration).
 */
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TargetElementEvaluatorEx2 {
    public @Nullable PsiElement adjustElement(Editor editor, int flags, @Nullable PsiElement element,
        @Nullable PsiElement contextElement) {
        return element;
    }

    public @Nullable PsiElement getNamedElement(@NotNull PsiElement element) {
        return null;
    }

    public boolean isAcceptableNamedParent(@NotNull PsiElement parent) {
        return true;
    }
}
