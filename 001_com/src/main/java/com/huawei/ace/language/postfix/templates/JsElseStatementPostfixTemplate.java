/*
 * Offers the .else postfix template, which turns the chosen expression into an if statement on its
 * negated text, with an empty body that holds the caret.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.util.BoolUtils;
import com.huawei.ace.language.postfix.util.JavaScriptPostfixTemplatesUtils;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateWithExpressionSelector;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Postfix template {@code .else}: an if statement on the negated expression.
 */
public class JsElseStatementPostfixTemplate extends PostfixTemplateWithExpressionSelector {
    public JsElseStatementPostfixTemplate() {
        super(null, "else", "if (!expr) {}", JavaScriptPostfixTemplatesUtils.selectorTopmost(), null);
    }

    @Override
    protected void expandForChooseExpression(@NotNull PsiElement expression, @NotNull Editor editor) {
        // The negated text is built before expansion and goes in directly rather than through
        // $expr$. With statement set, a bare expression statement is replaced along with its
        // semicolon, and the formatter reindents the two lines after the first.
        JsPostfixExpansion.expand(expression, editor,
            "if (" + BoolUtils.getNegatedExpressionText(expression) + ") {\n$END$\n}", true);
    }
}
