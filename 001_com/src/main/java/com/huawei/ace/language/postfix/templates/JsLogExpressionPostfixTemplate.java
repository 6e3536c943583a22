/*
 * Offers the .log postfix template, which passes the chosen expression to console.log as a
 * statement and leaves the caret after its semicolon.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.util.JavaScriptPostfixTemplatesUtils;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateWithExpressionSelector;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Postfix template {@code .log}: console.log(expr).
 */
public class JsLogExpressionPostfixTemplate extends PostfixTemplateWithExpressionSelector {
    public JsLogExpressionPostfixTemplate() {
        super(null, "log", "console.log(expr)", JavaScriptPostfixTemplatesUtils.selectorTopmost(), null);
    }

    @Override
    protected void expandForChooseExpression(@NotNull PsiElement expression, @NotNull Editor editor) {
        // Replacing the whole expression statement keeps x; from becoming console.log(x);; with a
        // doubled semicolon.
        JsPostfixExpansion.expand(expression, editor, "console.log($expr$);$END$", true);
    }
}
