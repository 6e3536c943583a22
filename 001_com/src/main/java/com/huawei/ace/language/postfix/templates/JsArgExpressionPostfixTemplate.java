/*
 * Offers the .arg postfix template, which wraps the chosen expression as a call argument and
 * leaves the caret in front of the opening parenthesis, where the function name goes; the text is
 * written through JsPostfixExpansion.expand.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.util.JavaScriptPostfixTemplatesUtils;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateWithExpressionSelector;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Postfix template {@code .arg}: functionCall(expr).
 */
public class JsArgExpressionPostfixTemplate extends PostfixTemplateWithExpressionSelector {
    public JsArgExpressionPostfixTemplate(@NotNull PostfixTemplateProvider provider) {
        super(null, "arg", "functionCall(expr)", JavaScriptPostfixTemplatesUtils.selectorAllExpressionsWithCurrentOffset(), provider);
    }

    @Override
    protected void expandForChooseExpression(@NotNull PsiElement expression, @NotNull Editor editor) {
        // For x, $END$ sits at index 0 of "$END$(x)", so "(x)" replaces only the expression and
        // the caret lands at its old start.
        JsPostfixExpansion.expand(expression, editor, "$END$($expr$)", false);
    }
}
