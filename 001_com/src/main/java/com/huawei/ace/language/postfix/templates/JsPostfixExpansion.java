package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the text of a postfix template in place of the expression it applies to: {@code $expr$} stands
 * for the expression's text and {@code $END$} for where the caret goes (the end when it is absent).
 */
final class JsPostfixExpansion {
    private static final String EXPR = "$expr$";

    private static final String END = "$END$";

    private JsPostfixExpansion() {
    }

    /**
     * Replaces the expression, or the whole statement it stands in when {@code statement} is set.
     */
    static void expand(@NotNull PsiElement expression, @NotNull Editor editor, @NotNull String template,
        boolean statement) {
        PsiElement target = expression;
        if (statement && expression.getParent() instanceof JavaScriptExpressionStatement) {
            target = expression.getParent();
        }
        TextRange range = target.getTextRange();
        String text = template.replace(EXPR, expression.getText());
        int caret = text.indexOf(END);
        String result = text.replace(END, "");
        Document document = editor.getDocument();
        ApplicationManager.getApplication().runWriteAction(
            () -> document.replaceString(range.getStartOffset(), range.getEndOffset(), result));
        editor.getCaretModel().moveToOffset(range.getStartOffset() + (caret < 0 ? result.length() : caret));
    }
}
