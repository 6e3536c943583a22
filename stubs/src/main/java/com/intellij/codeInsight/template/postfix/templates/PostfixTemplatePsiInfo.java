/*
 * Stand-in for the host's PostfixTemplatePsiInfo: how a language builds expressions for postfix templates.
 */
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public abstract class PostfixTemplatePsiInfo {
    public abstract @NotNull PsiElement createExpression(@NotNull PsiElement context, @NotNull String prefix,
        @NotNull String suffix);

    public abstract @NotNull PsiElement getNegatedExpression(@NotNull PsiElement element);
}
