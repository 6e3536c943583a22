/*
 * Wraps the selected statements in an immediately invoked function expression. It gives the
 * statement template and two hooks: where in the parsed template the statements go, and what the
 * editor selects afterwards.
 */
package com.huawei.ace.language.surroundwith;

import com.huawei.ace.language.JavaScriptBundle;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Surrounds statements with {@code (function () { })();}: they go into its first block.
 */
public class JavaScriptWithFunctionExpressionSurrounder extends JavaScriptStatementSurrounder {
    @Override
    public String getTemplateDescription() {
        return JavaScriptBundle.message("javascript.surround.with.function.expression");
    }

    @Override
    protected String getStatementTemplate(@NotNull Project project, @NotNull PsiElement element) {
        return "(function () { })();";
    }

    @Override
    protected ASTNode getInsertBeforeNode(@NotNull ASTNode node) {
        // findChildOfType searches depth first, so the first block found is the function body.
        // Statements go before its last child, the closing brace of { }. With no block there is no
        // insert point and null is returned.
        JavaScriptBlockStatement block = PsiTreeUtil.findChildOfType(node.getPsi(), JavaScriptBlockStatement.class);
        return block == null ? null : block.getLastChild().getNode();
    }

    @Override
    protected TextRange getSurroundSelectionRange(@NotNull ASTNode node) {
        // An empty range at the end of the new statement leaves the caret just after the closing
        // ();.
        int end = node.getTextRange().getEndOffset();
        return new TextRange(end, end);
    }
}
