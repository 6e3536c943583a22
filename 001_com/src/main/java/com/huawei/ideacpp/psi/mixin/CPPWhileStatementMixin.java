/*
 * Base for while-statement PSI elements, mapping the generic condition query onto the parsed
 * expression child and finding the loop body among the children.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPWhileStatement;
import com.huawei.ideacpp.psi.query.Statement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link CPPWhileStatement} implementation. Loops while the condition expression is true.
 */
public abstract class CPPWhileStatementMixin extends ASTWrapperPsiElement implements CPPWhileStatement {
    public CPPWhileStatementMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPExpression getCondition() {
        // The condition reuses getExpression, so it is null when the parsed statement has no
        // expression.
        return getExpression();
    }

    @Nullable
    public Statement getBody() {
        // The body is the last child statement, after the condition.
        PsiElement[] children = getChildren();
        // A statement with no children, or whose last child is not a statement, as when the body
        // is missing, yields null here instead of a failed cast.
        if (children.length < 1 || !(children[children.length - 1] instanceof Statement)) {
            return null;
        }
        return (Statement) children[children.length - 1];
    }
}
