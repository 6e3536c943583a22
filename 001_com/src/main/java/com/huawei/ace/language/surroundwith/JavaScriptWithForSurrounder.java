/*
 * Supplies a for-loop template for the statement surrounder. The selected statements are moved
 * before the closing brace of the loop body. Afterwards, the text between the header's parentheses
 * is selected, so the whole loop header can be retyped at once.
 */
package com.huawei.ace.language.surroundwith;

import com.huawei.ace.language.JavaScriptBundle;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Surrounds statements with {@code for (let i = 0; i < 1; i++) { }}: they go into its first block.
 */
public class JavaScriptWithForSurrounder extends JavaScriptStatementSurrounder {
    @Override
    public String getTemplateDescription() {
        return JavaScriptBundle.message("javascript.surround.with.for");
    }

    @Override
    protected String getStatementTemplate(@NotNull Project project, @NotNull PsiElement element) {
        // A one-pass loop over i, so the wrapped statements still run once until the header is
        // edited.
        return "for (let i = 0; i < 1; i++) { }";
    }

    @Override
    protected ASTNode getInsertBeforeNode(@NotNull ASTNode node) {
        JavaScriptBlockStatement block = PsiTreeUtil.findChildOfType(node.getPsi(), JavaScriptBlockStatement.class);
        // Anchors on the last child of the first block found in the loop, which in the template is
        // the body's closing brace.
        return block == null ? null : block.getLastChild().getNode();
    }

    @Override
    protected TextRange getSurroundSelectionRange(@NotNull ASTNode node) {
        // Pre-order search finds the header's parentheses before any parentheses inside the moved
        // statements, because the header comes first in the tree.
        ASTNode open = findFirst(node, JavaScriptTypes.OPEN_PARENTHESIS);
        ASTNode close = findFirst(node, JavaScriptTypes.CLOSE_PARENTHESIS);
        // Selects the text strictly between the parentheses. For the template that is let i = 0; i
        // < 1; i++. If either token is missing, the result is null.
        return open == null || close == null ? null
            : new TextRange(open.getTextRange().getEndOffset(), close.getStartOffset());
    }

    /**
     * Returns the first matching node in pre-order, or null when there is none. collectElements
     * gathers every match before the loop takes the first.
     */
    private static ASTNode findFirst(ASTNode node, com.intellij.psi.tree.IElementType type) {
        for (PsiElement element : PsiTreeUtil.collectElements(node.getPsi(), e -> e.getNode().getElementType() == type)) {
            return element.getNode();
        }
        return null;
    }
}
