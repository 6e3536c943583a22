/*
 * Provides the PSI element base for a break statement; it adds nothing beyond wrapping the AST
 * node for the generated interface.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPBreakStatement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public abstract class CPPBreakStatementMixin extends ASTWrapperPsiElement implements CPPBreakStatement {
    public CPPBreakStatementMixin(@NotNull ASTNode node) {
        super(node);
    }
}
