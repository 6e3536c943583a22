/*
 * Wraps one selected expression in parentheses by building the parenthesized text, turning it into
 * a node and putting that node in the expression's place in the tree. The message key and the
 * template text are protected hooks a subclass can override.
 */
package com.huawei.ace.language.surroundwith;

import com.huawei.ace.language.JavaScriptBundle;
import com.huawei.ace.language.JavaScriptChangeUtil;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.intellij.lang.ASTNode;
import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Surrounds an expression with parentheses; the caret goes after them.
 */
public class JavaScriptWithParenthesesSurrounder implements Surrounder {
    @Override
    public String getTemplateDescription() {
        return JavaScriptBundle.message(getMessageKey());
    }

    protected String getMessageKey() {
        return "javascript.surround.with.parenthesis";
    }

    protected String getTemplateText(JavaScriptExpression expr) {
        return "(" + expr.getText() + ")";
    }

    @Override
    public boolean isApplicable(PsiElement @NotNull [] elements) {
        // Exactly one element, and it must be an expression; surroundElements relies on this when
        // it casts the first element.
        return elements.length == 1 && elements[0] instanceof JavaScriptExpression;
    }

    @Nullable
    @Override
    public TextRange surroundElements(@NotNull Project project, @NotNull Editor editor, PsiElement @NotNull [] elements) {
        JavaScriptExpression expression = (JavaScriptExpression) elements[0];
        ASTNode replacement = JavaScriptChangeUtil.createExpressionWithContext(getTemplateText(expression), expression);
        // When no node can be built, the tree is left as it was and null is returned.
        if (replacement == null) {
            return null;
        }
        expression.getNode().getTreeParent().replaceChild(expression.getNode(), replacement);
        // The range is empty at the end of the new node, so for a + b the caret lands after (a +
        // b).
        int end = replacement.getTextRange().getEndOffset();
        return new TextRange(end, end);
    }
}
