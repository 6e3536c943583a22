/*
 * Stand-in for the host's single-target go-to-declaration handler: the one target it gives, as an array.
 */
package com.intellij.codeInsight.navigation.actions;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public abstract class GotoDeclarationHandlerBase implements GotoDeclarationHandler {
    @Override
    public PsiElement @Nullable [] getGotoDeclarationTargets(@Nullable PsiElement sourceElement, int offset,
        Editor editor) {
        PsiElement target = getGotoDeclarationTarget(sourceElement, editor);
        return target == null ? null : new PsiElement[] {target};
    }

    public abstract @Nullable PsiElement getGotoDeclarationTarget(@Nullable PsiElement sourceElement, Editor editor);
}
