/*
 * Stand-in for the host's go-to-declaration hook (extension point com.intellij.gotoDeclarationHandler): the targets
 * of the element at the caret, or null to leave it to the next handler.
 */
package com.intellij.codeInsight.navigation.actions;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GotoDeclarationHandler {
    PsiElement @Nullable [] getGotoDeclarationTargets(@Nullable PsiElement sourceElement, int offset, Editor editor);

    /** The text of the go-to action in the context; null: the host's own. */
    default @Nullable String getActionText(@NotNull com.intellij.openapi.actionSystem.DataContext context) {
        return null;
    }
}
