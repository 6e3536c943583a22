/*
 * Binds a bracketed-expression AST node to its PSI interface. All behavior beyond construction
 * comes from the mixin superclass.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBracketedExpression;
import com.huawei.ideacpp.psi.mixin.CPPBracketedExpressionMixin;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * 中括号表达式类型的comimpl定义
 */
public class CPPBracketedExpressionImpl extends CPPBracketedExpressionMixin implements CPPBracketedExpression {

    public CPPBracketedExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

}
