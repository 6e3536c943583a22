/*
 * Stand-in for the host's inline handler of a language: it prepares the inlining of a definition (its settings, or
 * that it cannot be inlined), gives the inliner of its usages and removes the definition afterwards.
 */
package com.intellij.lang.refactoring;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.containers.MultiMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface InlineHandler {
    /** How an inlining goes: only the reference it was started on, or all of them. */
    interface Settings {
        Settings CANNOT_INLINE_SETTINGS = () -> false;

        boolean isOnlyOneReferenceToInline();
    }

    /** Inlines the definition at one usage. */
    interface Inliner {
        @Nullable MultiMap<PsiElement, String> getConflicts(@NotNull PsiReference reference,
            @NotNull PsiElement referenced);

        void inlineUsage(@NotNull UsageInfo usage, @NotNull PsiElement referenced);
    }

    @Nullable Settings prepareInlineElement(@NotNull PsiElement element, @Nullable Editor editor,
        boolean invokedOnReference);

    void removeDefinition(@NotNull PsiElement element, @NotNull Settings settings);

    @Nullable Inliner createInliner(@NotNull PsiElement element, @NotNull Settings settings);
}
