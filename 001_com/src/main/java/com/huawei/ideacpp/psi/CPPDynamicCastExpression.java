/*
 * PSI node for a dynamic cast, giving the CastExpression target type and operand as nullable C++
 * PSI types.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.CastExpression;

import org.jetbrains.annotations.Nullable;

public interface CPPDynamicCastExpression extends CPPExpression, CastExpression {
    @Nullable
    @Override
    CPPExpression getExpression();

    @Nullable
    @Override
    CPPTypeId getTypeId();
}
