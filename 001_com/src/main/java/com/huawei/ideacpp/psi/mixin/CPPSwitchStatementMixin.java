/*
 * Implements a switch statement whose body is found as the last child, if that child is a
 * statement.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPSwitchStatement;
import com.huawei.ideacpp.psi.query.Statement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPSwitchStatementMixin extends ASTWrapperPsiElement implements CPPSwitchStatement {
    public CPPSwitchStatementMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Nullable
    public Statement getBody() {
        final PsiElement lastChild = getLastChild();
        return lastChild instanceof Statement ? (Statement) lastChild : null;
    }

}
