/*
 * Stand-in for the host's rename processor of an element kind (extension point com.intellij.renamePsiElementProcessor):
 * which elements it renames.
 */
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public abstract class RenamePsiElementProcessor {
    public abstract boolean canProcessElement(@NotNull PsiElement element);
}
