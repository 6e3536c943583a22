/*
 * Wraps the AST node of a C++ continue statement as PSI; the constructor only forwards the node,
 * and no behaviour is added.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPContinueStatement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public abstract class CPPContinueStatementMixin
        extends ASTWrapperPsiElement
        implements CPPContinueStatement {

    public CPPContinueStatementMixin(
            @NotNull ASTNode node) {
        super(node);
    }
}
