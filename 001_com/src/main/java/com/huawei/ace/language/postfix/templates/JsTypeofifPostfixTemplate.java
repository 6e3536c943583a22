/*
 * Offers the .typeofif postfix template, which wraps a typeof test of the chosen expression in an
 * if statement and leaves the caret inside the empty string literal.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.util.JavaScriptPostfixTemplatesUtils;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateWithExpressionSelector;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Postfix template {@code .typeofif}: if (typeof expr === '') {}.
 */
public class JsTypeofifPostfixTemplate extends PostfixTemplateWithExpressionSelector {
    public JsTypeofifPostfixTemplate(@NotNull PostfixTemplateProvider provider) {
        super(null, "typeofif", "if (typeof expr === '') {}", JavaScriptPostfixTemplatesUtils.selectorTopmost(), provider);
    }

    @Override
    protected void expandForChooseExpression(@NotNull PsiElement expression, @NotNull Editor editor) {
        // For v, $END$ sits at index 18 of the text, between the quotes, where the type name is
        // typed. The body has no empty line, so only the closing-brace line is reindented.
        JsPostfixExpansion.expand(expression, editor, "if (typeof $expr$ === '$END$') {\n}", true);
    }
}
