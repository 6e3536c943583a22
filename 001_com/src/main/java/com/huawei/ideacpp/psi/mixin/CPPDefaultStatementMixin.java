/*
 * Wraps the AST node of a default label as PSI; the constructor only passes the node on, and no
 * behaviour is added.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPDefaultStatement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public abstract class CPPDefaultStatementMixin
        extends ASTWrapperPsiElement
        implements CPPDefaultStatement {

    public CPPDefaultStatementMixin(
            @NotNull ASTNode node) {
        super(node);
    }
}
