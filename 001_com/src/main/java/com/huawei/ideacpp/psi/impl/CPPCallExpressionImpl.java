/*
 * Exposes the callee expression and argument list of a call node, and treats both as required
 * children. Each getter takes the first direct child of its type and wraps the lookup in the
 * inherited notNullChild, so the @NotNull contract is backed.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPArgumentList;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.mixin.CPPCallExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 调用表达式类型的comimpl定义
 */
public class CPPCallExpressionImpl extends CPPCallExpressionMixin implements CPPCallExpression {

    public CPPCallExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @NotNull
    public CPPArgumentList getArgumentList() {
        return notNullChild(PsiTreeUtil.getChildOfType(this, CPPArgumentList.class));
    }

    /**
     * Only direct children are checked, and when several expression-typed children exist, the
     * first one in source order is returned.
     */
    @Override
    @NotNull
    public CPPExpression getExpression() {
        return notNullChild(PsiTreeUtil.getChildOfType(this, CPPExpression.class));
    }

}
