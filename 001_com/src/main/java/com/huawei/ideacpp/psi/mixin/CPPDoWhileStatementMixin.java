/*
 * Gives a do-while loop its condition, taken from its single expression, and its body, taken from
 * the first child element when that child is a statement.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPDoWhileStatement;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.query.Statement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link CPPDoWhileStatement} implementation. Loops while the condition expression is true.
 */
public abstract class CPPDoWhileStatementMixin extends ASTWrapperPsiElement implements CPPDoWhileStatement {
    public CPPDoWhileStatementMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPExpression getCondition() {
        return getExpression();
    }

    @Nullable
    public Statement getBody() {
        PsiElement[] children = getChildren();
        // If there are no children, or the first child is not a Statement, the body is reported as
        // missing. Later children are not searched for a statement.
        if (children.length < 1 || !(children[0] instanceof Statement)) {
            return null;
        }
        return (Statement) children[0];
    }
}
