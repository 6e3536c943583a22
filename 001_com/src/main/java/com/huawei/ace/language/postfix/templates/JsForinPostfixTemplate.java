/*
 * Offers the .forin postfix template, which wraps the chosen expression in a for-in loop with an
 * empty body and the caret inside it.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.util.JavaScriptPostfixTemplatesUtils;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateWithExpressionSelector;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Postfix template {@code .forin}: for (const item in expr) {}.
 */
public class JsForinPostfixTemplate extends PostfixTemplateWithExpressionSelector {
    public JsForinPostfixTemplate(@NotNull PostfixTemplateProvider provider) {
        this("forin", provider);
    }

    /**
     * Lets the same expansion be registered under a key other than forin; the one-argument
     * constructor passes forin here.
     */
    public JsForinPostfixTemplate(@NotNull String key, @NotNull PostfixTemplateProvider provider) {
        super(null, key, "for (const item in expr) {}", JavaScriptPostfixTemplatesUtils.selectorTopmost(), provider);
    }

    @Override
    protected void expandForChooseExpression(@NotNull PsiElement expression, @NotNull Editor editor) {
        // For obj the result is three lines: "for (const item in obj) {", an empty line holding
        // the caret, and "}". The formatter reindents the second and third lines.
        JsPostfixExpansion.expand(expression, editor, "for (const item in $expr$) {\n$END$\n}", true);
    }
}
