package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPTryStatement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * Adds nothing over the AST wrapper; it only serves as the base for try statements.
 */
public abstract class CPPTryStatementMixin
        extends ASTWrapperPsiElement implements CPPTryStatement {
    public CPPTryStatementMixin(@NotNull final ASTNode node) {
        super(node);
    }
}
