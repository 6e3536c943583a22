/*
 * Offers the .typeof postfix template, which puts typeof before the chosen expression and leaves
 * the caret after it.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.util.JavaScriptPostfixTemplatesUtils;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateWithExpressionSelector;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Postfix template {@code .typeof}: typeof expr.
 */
public class JsTypeofPostfixTemplate extends PostfixTemplateWithExpressionSelector {
    public JsTypeofPostfixTemplate() {
        // Candidate expressions come from selectorAllExpressionsWithTypeof, unlike the selectors
        // the other templates in this package use.
        super(null, "typeof", "typeof expr", JavaScriptPostfixTemplatesUtils.selectorAllExpressionsWithTypeof(), null);
    }

    @Override
    protected void expandForChooseExpression(@NotNull PsiElement expression, @NotNull Editor editor) {
        // For v the text is "typeof v", 8 characters long, and only the expression is replaced.
        JsPostfixExpansion.expand(expression, editor, "typeof $expr$$END$", false);
    }
}
