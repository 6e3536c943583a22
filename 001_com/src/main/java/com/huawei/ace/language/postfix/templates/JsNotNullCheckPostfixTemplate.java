/*
 * Offers the .notnull postfix template, which turns the chosen expression into an if statement
 * that tests it with !== null and leaves the caret in the empty body.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.util.JavaScriptPostfixTemplatesUtils;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateWithExpressionSelector;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Postfix template {@code .notnull}: if (expr !== null) {}.
 */
public class JsNotNullCheckPostfixTemplate extends PostfixTemplateWithExpressionSelector {
    public JsNotNullCheckPostfixTemplate() {
        super(null, "notnull", "if (expr !== null) {}", JavaScriptPostfixTemplatesUtils.selectorTopmost(), null);
    }

    @Override
    protected void expandForChooseExpression(@NotNull PsiElement expression, @NotNull Editor editor) {
        // Strict inequality is written, so the branch also runs for undefined. A bare expression
        // statement is replaced whole, semicolon included.
        JsPostfixExpansion.expand(expression, editor, "if ($expr$ !== null) {\n$END$\n}", true);
    }
}
