/*
 * Wraps selected JavaScript statements in a do-while loop. It supplies a template, then finds two
 * spots in the statement parsed from that template: where the wrapped statements go, and which
 * range to select afterwards. Both lookups go through getDoWhileStatement. They return null as
 * soon as any step of the tree walk finds nothing.
 */
package com.huawei.ace.language.surroundwith;

import com.huawei.ace.language.JavaScriptBundle;
import com.huawei.ace.language.psi.JavaScriptDoWhileStatement;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptIterationStatement;
import com.huawei.ace.language.psi.query.JavaScriptStatement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * surround with code for do while.
 */
public class JavaScriptWithDoWhileSurrounder extends JavaScriptStatementSurrounder {
    @Override
    public String getTemplateDescription() {
        return JavaScriptBundle.message("javascript.surround.with.do.while");
    }

    @Override
    protected String getStatementTemplate(@NotNull Project project, @NotNull PsiElement element) {
        return "do { } while (true);";
    }

    /**
     * Walks from node's PSI to the do-while, then to that loop's first JavaScriptStatement child,
     * and returns the node of its last child. The wrapped statements are inserted before that
     * node, so they land inside the loop rather than after it.
     */
    @Override
    protected ASTNode getInsertBeforeNode(@NotNull ASTNode node) {
        return Optional.of(node)
            .map(this::getDoWhileStatement)
            .map(doWhile -> PsiTreeUtil.getChildOfType(doWhile, JavaScriptStatement.class))
            .map(PsiElement::getLastChild)
            .map(PsiElement::getNode)
            .orElse(null);
    }

    /**
     * Selects the text range of the do-while's first JavaScriptExpression child, which in the
     * template is the true condition, so the user can type over it straight away.
     */
    @Override
    protected TextRange getSurroundSelectionRange(@NotNull ASTNode node) {
        return Optional.of(node)
            .map(this::getDoWhileStatement)
            .map(doWhile -> PsiTreeUtil.getChildOfType(doWhile, JavaScriptExpression.class))
            .map(PsiElement::getTextRange)
            .orElse(null);
    }

    /**
     * Searches only direct children: the iteration statement must be a child of node's PSI, and
     * the do-while a child of that statement. A loop nested deeper is not found, and the result is
     * null.
     */
    private PsiElement getDoWhileStatement(ASTNode node) {
        return Optional.ofNullable(node)
            .map(ASTNode::getPsi)
            .map(psi -> PsiTreeUtil.getChildOfType(psi,
                JavaScriptIterationStatement.class))
            .map(statement -> PsiTreeUtil.getChildOfType(statement, JavaScriptDoWhileStatement.class))
            .orElse(null);
    }
}
