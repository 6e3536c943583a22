/*
 * Offers the .switch postfix template, which makes the chosen expression the subject of a switch
 * statement with an empty body that holds the caret.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.util.JavaScriptPostfixTemplatesUtils;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateWithExpressionSelector;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Postfix template {@code .switch}: switch (expr) {}.
 */
public class JsSwitchStatementPostfixTemplate extends PostfixTemplateWithExpressionSelector {
    public JsSwitchStatementPostfixTemplate() {
        super(null, "switch", "switch (expr) {}", JavaScriptPostfixTemplatesUtils.selectorTopmost(), null);
    }

    @Override
    protected void expandForChooseExpression(@NotNull PsiElement expression, @NotNull Editor editor) {
        // No case clauses are written. After insertion, the formatter reindents the line with the
        // caret and the line with the closing brace.
        JsPostfixExpansion.expand(expression, editor, "switch ($expr$) {\n$END$\n}", true);
    }
}
