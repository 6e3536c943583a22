/*
 * Stand-in for the host's UnresolvedReferenceQuickFixProvider (extension point
 * com.intellij.codeInsight.unresolvedReferenceQuickFixProvider): the fixes offered for an unresolved reference of a
 * class of references.
 */
package com.intellij.codeInsight.quickfix;

import com.intellij.codeInsight.daemon.QuickFixActionRegistrar;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;

public abstract class UnresolvedReferenceQuickFixProvider<T extends PsiReference> {
    public abstract void registerFixes(@NotNull T ref, @NotNull QuickFixActionRegistrar registrar);

    @NotNull
    public abstract Class<T> getReferenceClass();
}
