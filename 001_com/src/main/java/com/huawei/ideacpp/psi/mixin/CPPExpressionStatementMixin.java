/*
 * Wraps an expression statement node as a PSI element, adding nothing beyond the AST wrapper
 * constructor.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPExpressionStatement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public abstract class CPPExpressionStatementMixin extends ASTWrapperPsiElement implements CPPExpressionStatement {
    public CPPExpressionStatementMixin(@NotNull ASTNode node) {
        super(node);
    }
}
