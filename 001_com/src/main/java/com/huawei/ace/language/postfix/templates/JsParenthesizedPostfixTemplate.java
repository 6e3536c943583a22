/*
 * Offers the .par postfix template, which wraps the chosen expression in parentheses and leaves
 * the caret after the closing one.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.util.JavaScriptPostfixTemplatesUtils;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateWithExpressionSelector;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Postfix template {@code .par}: (expr).
 */
public class JsParenthesizedPostfixTemplate extends PostfixTemplateWithExpressionSelector {
    public JsParenthesizedPostfixTemplate() {
        super(null, "par", "(expr)", JavaScriptPostfixTemplatesUtils.selectorAllExpressionsWithCurrentOffset(), null);
    }

    @Override
    protected void expandForChooseExpression(@NotNull PsiElement expression, @NotNull Editor editor) {
        // For a + b the result is "(a + b)" and the caret sits 7 characters past the old start;
        // only the expression is replaced.
        JsPostfixExpansion.expand(expression, editor, "($expr$)$END$", false);
    }
}
