/*
 * Offers the .if postfix template, which wraps the chosen expression in an if statement with an
 * empty body where the caret is left.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.util.JavaScriptPostfixTemplatesUtils;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateWithExpressionSelector;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Postfix template {@code .if}: if (expr) {}.
 */
public class JsIfStatementPostfixTemplate extends PostfixTemplateWithExpressionSelector {
    public JsIfStatementPostfixTemplate() {
        super(null, "if", "if (expr) {}", JavaScriptPostfixTemplatesUtils.selectorTopmost(), null);
    }

    @Override
    protected void expandForChooseExpression(@NotNull PsiElement expression, @NotNull Editor editor) {
        // Statement mode replaces a bare expression statement whole, so its semicolon is not left
        // behind after the closing brace.
        JsPostfixExpansion.expand(expression, editor, "if ($expr$) {\n$END$\n}", true);
    }
}
