/*
 * Offers the .not postfix template, which replaces the chosen expression with the text that
 * BoolUtils.getNegatedExpressionText gives for it.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.util.BoolUtils;
import com.huawei.ace.language.postfix.util.JavaScriptPostfixTemplatesUtils;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateWithExpressionSelector;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Postfix template {@code .not} (also under the key {@code !}): negates the expression.
 */
public class JsNotExpressionPostfixTemplate extends PostfixTemplateWithExpressionSelector {
    public JsNotExpressionPostfixTemplate() {
        this("not");
    }

    /**
     * Takes the key so the same template can also be registered under another key; the no-argument
     * constructor passes not.
     */
    public JsNotExpressionPostfixTemplate(@NotNull String key) {
        super(null, key, "!expr", JavaScriptPostfixTemplatesUtils.selectorAllExpressionsWithCurrentOffset(), null);
    }

    @Override
    protected void expandForChooseExpression(@NotNull PsiElement expression, @NotNull Editor editor) {
        // The text holds neither $expr$ nor $END$, so it is written as is over the expression
        // alone and the caret goes to its end.
        JsPostfixExpansion.expand(expression, editor, BoolUtils.getNegatedExpressionText(expression), false);
    }
}
