/*
 * Stand-in for the host's UnresolvedReferenceQuickFixProvider (extension point
 * com.intellij.codeInsight.unresolvedReferenceQuickFixProvider): the fixes offered for an unresolved reference of a
 * class of references.
 */
package com.intellij.codeInsight.quickfix;

import com.intellij.codeInsight.daemon.QuickFixActionRegistrar;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPoint;
import com.intellij.psi.PsiReference;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class UnresolvedReferenceQuickFixProvider<T extends PsiReference> {
    /** The fixes of the registered providers whose class of references the unresolved reference is of. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T extends PsiReference> void registerReferenceFixes(@NotNull T ref,
        @NotNull QuickFixActionRegistrar registrar) {
        ExtensionPoint<Object> point = ApplicationManager.getApplication().getExtensionArea()
            .getExtensionPointIfRegistered("com.intellij.codeInsight.unresolvedReferenceQuickFixProvider");
        for (Object provider : point == null ? List.of() : point.getExtensionList()) {
            UnresolvedReferenceQuickFixProvider fixes = (UnresolvedReferenceQuickFixProvider) provider;
            if (fixes.getReferenceClass().isInstance(ref)) {
                fixes.registerFixes(ref, registrar);
            }
        }
    }

    public abstract void registerFixes(@NotNull T ref, @NotNull QuickFixActionRegistrar registrar);

    @NotNull
    public abstract Class<T> getReferenceClass();
}
