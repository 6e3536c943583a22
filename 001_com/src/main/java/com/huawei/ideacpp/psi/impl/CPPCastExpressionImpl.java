/*
 * Exposes the target type name and the operand expression of a cast node, both treated as
 * required. Each getter takes the first direct child of its type and wraps the lookup in the
 * inherited notNullChild to back its @NotNull contract.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPCastExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPTypeName;
import com.huawei.ideacpp.psi.mixin.CPPCastExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 类型转换表达式类型的comimpl定义
 */
public class CPPCastExpressionImpl extends CPPCastExpressionMixin implements CPPCastExpression {

    public CPPCastExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @NotNull
    public CPPExpression getExpression() {
        return notNullChild(PsiTreeUtil.getChildOfType(this, CPPExpression.class));
    }

    @Override
    @NotNull
    public CPPTypeName getTypeName() {
        return notNullChild(PsiTreeUtil.getChildOfType(this, CPPTypeName.class));
    }

}
