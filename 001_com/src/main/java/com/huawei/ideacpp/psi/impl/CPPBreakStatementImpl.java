/*
 * Binds a break-statement AST node to its PSI interface. All behavior beyond construction comes
 * from the mixin superclass.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBreakStatement;
import com.huawei.ideacpp.psi.mixin.CPPBreakStatementMixin;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * break语句类型的comimpl定义
 */
public class CPPBreakStatementImpl extends CPPBreakStatementMixin implements CPPBreakStatement {

    public CPPBreakStatementImpl(@NotNull ASTNode node) {
        super(node);
    }

}
