/*
 * Offers the .null postfix template, which turns the chosen expression into an if statement that
 * tests it with === null and leaves the caret in the empty body.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.util.JavaScriptPostfixTemplatesUtils;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateWithExpressionSelector;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Postfix template {@code .null}: if (expr === null) {}.
 */
public class JsIsNullCheckPostfixTemplate extends PostfixTemplateWithExpressionSelector {
    public JsIsNullCheckPostfixTemplate() {
        super(null, "null", "if (expr === null) {}", JavaScriptPostfixTemplatesUtils.selectorTopmost(), null);
    }

    @Override
    protected void expandForChooseExpression(@NotNull PsiElement expression, @NotNull Editor editor) {
        // Strict equality is written, so an undefined value does not match. A bare expression
        // statement is replaced whole, semicolon included.
        JsPostfixExpansion.expand(expression, editor, "if ($expr$ === null) {\n$END$\n}", true);
    }
}
