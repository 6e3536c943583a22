/*
 * Offers the .await postfix template, which puts await before the chosen expression and leaves the
 * caret after it; only the expression is replaced, never its enclosing statement.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.util.JavaScriptPostfixTemplatesUtils;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateWithExpressionSelector;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Postfix template {@code .await}: await expr.
 */
public class JsAwaitPostfixTemplate extends PostfixTemplateWithExpressionSelector {
    public JsAwaitPostfixTemplate() {
        super(null, "await", "await expr", JavaScriptPostfixTemplatesUtils.selectorTopmostWithAsync(JavaScriptPostfixTemplatesUtils.PSI_ERROR_FILTER), null);
    }

    @Override
    protected void expandForChooseExpression(@NotNull PsiElement expression, @NotNull Editor editor) {
        // For p the text becomes "await p", and the caret moves 7 characters past the expression's
        // old start.
        JsPostfixExpansion.expand(expression, editor, "await $expr$$END$", false);
    }
}
