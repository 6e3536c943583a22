/*
 * Serves as the abstract base shared by cast-level expression implementations. It adds only a
 * constructor on top of CPPExpressionImpl, which concrete subclasses chain to.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPCastLevelExpression;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * 类型转换级别表达式节点类型的comimpl定义
 */
public abstract class CPPCastLevelExpressionImpl extends CPPExpressionImpl implements CPPCastLevelExpression {

    public CPPCastLevelExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

}
