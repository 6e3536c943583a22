package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleManager;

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
        int[] at = {range.getStartOffset() + (caret < 0 ? result.length() : caret)};
        CodeStyleManager styles = CodeStyleManager.getInstance(expression.getProject());
        ApplicationManager.getApplication().runWriteAction(() -> {
            document.replaceString(range.getStartOffset(), range.getEndOffset(), result);
            // as the host's template expansion does: the language's formatter indents each line after the first
            int caretLine = document.getLineNumber(at[0]);
            int column = at[0] - document.getLineStartOffset(caretLine);
            int last = document.getLineNumber(range.getStartOffset() + result.length());
            for (int line = document.getLineNumber(range.getStartOffset()) + 1; line <= last; line++) {
                int moved = styles.adjustLineIndent(document,
                    document.getLineStartOffset(line) + (line == caretLine ? column : 0));
                at[0] = line == caretLine ? moved : at[0];
            }
        });
        editor.getCaretModel().moveToOffset(at[0]);
    }
}
