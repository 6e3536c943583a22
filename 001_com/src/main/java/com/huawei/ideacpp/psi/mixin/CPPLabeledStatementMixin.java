/*
 * Wraps an AST node as a labeled-statement PSI element, with no behavior beyond the constructor
 * that passes the node to its base class.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPLabeledStatement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * Definition for Labeled Statement
 *
 */
public abstract class CPPLabeledStatementMixin extends ASTWrapperPsiElement implements CPPLabeledStatement {
    public CPPLabeledStatementMixin(@NotNull ASTNode node) {
        super(node);
    }
}
