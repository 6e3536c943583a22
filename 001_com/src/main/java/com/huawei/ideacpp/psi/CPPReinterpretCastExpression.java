/*
 * Describes a reinterpret_cast expression; its operand and its target type id override the
 * CastExpression accessors and both may be null.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.CastExpression;

import org.jetbrains.annotations.Nullable;

public interface CPPReinterpretCastExpression extends CPPExpression, CastExpression {

  @Override
  @Nullable
  CPPExpression getExpression();

  @Override
  @Nullable
  CPPTypeId getTypeId();
}
