/*
 * Stand-in for the host's UsageTargetProvider (extension point com.intellij.usageTargetProvider): the targets of
 * find usages at the caret of an editor, or for an element.
 */
package com.intellij.usages;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public interface UsageTargetProvider {
    default UsageTarget[] getTargets(@NotNull Editor editor, @NotNull PsiFile file) {
        return null;
    }

    default UsageTarget[] getTargets(@NotNull PsiElement psiElement) {
        return null;
    }
}
