/*
 * Stand-in for the host's PostfixTemplateWithExpressionSelector: a postfix template that applies where its
 * selector finds an expression, and rewrites the expression the selector hands over.
 */
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PostfixTemplateWithExpressionSelector extends PostfixTemplate {
    private final PostfixTemplateExpressionSelector selector;

    protected PostfixTemplateWithExpressionSelector(@Nullable String id, @NotNull String name, @NotNull String example,
        @NotNull PostfixTemplateExpressionSelector selector, @Nullable PostfixTemplateProvider provider) {
        super(id, name, example, provider);
        this.selector = selector;
    }

    @Override
    public boolean isApplicable(@NotNull PsiElement context, @NotNull Document copyDocument, int newOffset) {
        return selector.hasExpression(context, copyDocument, newOffset);
    }

    @Override
    public void expand(@NotNull PsiElement context, @NotNull Editor editor) {
        // Unlike the platform's class, which wraps this call in a command inside a write action,
        // this stub calls expandForChooseExpression straight from the selector's callback.
        selector.expandTemplate(context, editor, expression -> expandForChooseExpression(expression, editor));
    }

    protected abstract void expandForChooseExpression(@NotNull PsiElement expression, @NotNull Editor editor);
}
