/*
 * PSI node for a dereference expression, with a nullable operand, treated as an overloadable
 * operator.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.OverloadableOperator;

import org.jetbrains.annotations.Nullable;

public interface CPPDereferenceExpression extends CPPExpression, OverloadableOperator {
    @Nullable
    CPPExpression getExpression();
}
