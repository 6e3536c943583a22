/*
 * Wraps selected JavaScript statements in a function declaration built from a template with a name
 * placeholder. The wrapped code goes inside the function's block statement. The identifier is then
 * removed from the tree, leaving the caret where the name was so the user can type one. Both
 * lookups require node's PSI to be a JavaScriptFunctionDeclaration and return null otherwise.
 */
package com.huawei.ace.language.surroundwith;

import com.huawei.ace.language.JavaScriptBundle;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * surround with code for function.
 */
public class JavaScriptWithFunctionSurrounder extends JavaScriptStatementSurrounder {
    @Override
    public String getTemplateDescription() {
        return JavaScriptBundle.message("javascript.surround.with.function");
    }

    @Override
    protected String getStatementTemplate(@NotNull Project project, @NotNull PsiElement element) {
        return "function $name$() { }";
    }

    @Override
    @Nullable
    protected ASTNode getInsertBeforeNode(@NotNull ASTNode node) {
        // Returns the last child of the function's block statement, so statements inserted before
        // it stay inside the function body.
        return Optional.of(node)
            .map(ASTNode::getPsi)
            .filter(psi -> psi instanceof JavaScriptFunctionDeclaration)
            .map(psi -> PsiTreeUtil.getChildOfType(psi, JavaScriptBlockStatement.class))
            .map(PsiElement::getLastChild)
            .map(PsiElement::getNode)
            .orElse(null);
    }

    @Override
    @Nullable
    protected TextRange getSurroundSelectionRange(@NotNull ASTNode node) {
        // Unlike the other lookups, this method changes the tree: it detaches the identifier node
        // from node as a side effect of computing the range.
        ASTNode identifierNode = getIdentifierNode(node);
        if (identifierNode == null) {
            return null;
        }

        // The offset is read before the removal so it reflects where the identifier sat. For the
        // template at offset 0, "function " is nine characters long, so the result is TextRange(9,
        // 9): a caret with no selection.
        final int offset = identifierNode.getStartOffset();
        node.removeChild(identifierNode);
        return new TextRange(offset, offset);
    }

    @Nullable
    private ASTNode getIdentifierNode(@NotNull ASTNode node) {
        return Optional.of(node)
            .map(ASTNode::getPsi)
            .filter(psi -> psi instanceof JavaScriptFunctionDeclaration)
            .map(psi -> PsiTreeUtil.getChildOfType(psi, JavaScriptIdentifierName.class))
            .map(PsiElement::getNode)
            .orElse(null);
    }
}
