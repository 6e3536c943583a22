/*
 * Stand-in for the host's FindUsagesHandlerFactory (extension point com.intellij.findUsagesHandlerFactory): the
 * handler of the elements a factory can find usages of.
 */
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FindUsagesHandlerFactory {
    public abstract boolean canFindUsages(@NotNull PsiElement element);

    public abstract @Nullable FindUsagesHandler createFindUsagesHandler(@NotNull PsiElement element,
        boolean forHighlightUsages);
}
