/*
 * Offers the .instanceof postfix template, which appends instanceof to the chosen expression and
 * leaves the caret where the type name goes.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.util.JavaScriptPostfixTemplatesUtils;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateWithExpressionSelector;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Postfix template {@code .instanceof}: expr instanceof Type.
 */
public class JsInstanceofExpressionPostfixTemplate extends PostfixTemplateWithExpressionSelector {
    public JsInstanceofExpressionPostfixTemplate(@NotNull PostfixTemplateProvider provider) {
        super(null, "instanceof", "expr instanceof Type", JavaScriptPostfixTemplatesUtils.selectorAllExpressionsWithCurrentOffset(), provider);
    }

    @Override
    protected void expandForChooseExpression(@NotNull PsiElement expression, @NotNull Editor editor) {
        // For a the result is "a instanceof " and $END$ sits at index 13, the end of the text.
        // Only the expression is replaced, so an enclosing statement and its semicolon stay as
        // they are.
        JsPostfixExpansion.expand(expression, editor, "$expr$ instanceof $END$", false);
    }
}
