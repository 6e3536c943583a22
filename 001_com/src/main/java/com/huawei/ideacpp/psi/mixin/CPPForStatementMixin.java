/*
 * Finds the initializer, condition, increment and body of a for statement by their position among
 * the node's significant children. SIGNIFICANT_ELEMENT_FILTER drops whitespace, comments, line
 * continuations and preprocessor directives. The remaining children are then counted from the for
 * keyword or from the semicolons. The code treats a simple-declaration initializer as holding its
 * own semicolon, so that case shifts the condition and increment positions.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPForStatement;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.query.Statement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPForStatementMixin extends ASTWrapperPsiElement implements CPPForStatement {
    public final static TokenSet SIGNIFICANT_ELEMENT_FILTER = TokenSet.andNot(TokenSet.ANY, TokenSet.create(TokenType.WHITE_SPACE,
            CPPElementTypes.LINE_COMMENT,
            CPPElementTypes.LINE_CONTINUATION,
            CPPElementTypes.BLOCK_COMMENT,
            CPPElementTypes.PP_DIRECTIVE));

    public CPPForStatementMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPPsiElement getInitializer() {
        final ASTNode[] children = getNode().getChildren(SIGNIFICANT_ELEMENT_FILTER);
        if (children.length < 3) {
            return null;
        }
        // Index 2 skips the for keyword and the opening parenthesis. If the child there is not a
        // CPPPsiElement, the result is null.
        final PsiElement psi = children[2].getPsi();
        return psi instanceof CPPPsiElement ? (CPPPsiElement) psi : null;
    }

    @Nullable
    @Override
    public CPPExpression getCondition() {
        final ASTNode[] children = getNode().getChildren(SIGNIFICANT_ELEMENT_FILTER);
        //"for(;expression;exp)", the first ";" follows the "(" directly,
        //"for(int i = 0; i < n; i++)", the first ";" follows the CPPSimpleDeclaration
        int semisSeen = getSimpleDeclaration() == null ? 1 : -1;
        // semisSeen acts as an index offset. In for(;i<n;i++), the condition follows the first
        // direct ;, so the offset is +1. In for(int i = 0; i < n; i++), the children are for (
        // decl i<n ;, so the condition sits just before the first ; and the offset is -1.
        for (int i = 0; i < children.length; i++) {
            if (children[i].getElementType() == CPPElementTypes.SEMICOLON) {
                if (i == children.length - 1) {//"for(int i = 0;)"
                    return null;
                }
                final PsiElement psi = children[i + semisSeen].getPsi();
                return psi instanceof CPPExpression ? (CPPExpression) psi : null;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public CPPExpression getIncrement() {
        //"for(;;exp)", second ";" follow the first ";" directly,
        //"for(int i = 0;exp;)", second ";" follows the CPPSimpleDeclaration
        final ASTNode[] children = getNode().getChildren(SIGNIFICANT_ELEMENT_FILTER);
        // A declaration already counts as the first semicolon, so in for(int i = 0; i < n; i++)
        // the ; after i<n reaches 2 and i++ is returned.
        int semisSeen = getSimpleDeclaration() == null ? 0 : 1;
        for (int i = 0; i < children.length; i++) {
            if (children[i].getElementType() == CPPElementTypes.SEMICOLON) {
                semisSeen++;
            }
            if (semisSeen == 2) {
                if (i == children.length - 1) {//"for(;;)"
                    return null;
                }
                final PsiElement psi = children[i + 1].getPsi();
                return psi instanceof CPPExpression ? (CPPExpression) psi : null;
            }
        }
        return null;
    }

    @Nullable
    public Statement getBody() {
        final PsiElement[] childList = getChildren();
        if (childList.length == 0) {
            return null;
        }
        final PsiElement lastChild = childList[childList.length - 1];
        // The last child is taken as the body, and a last child that is not a Statement gives
        // null.
        return lastChild instanceof Statement ? (Statement) lastChild : null;
    }
}
