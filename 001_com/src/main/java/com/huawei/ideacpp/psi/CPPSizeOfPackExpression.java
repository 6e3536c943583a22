/*
 * Exposes the optional operand expression of a CPPSizeOfPackExpression.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPSizeOfPackExpression extends CPPExpression {

  @Nullable
  CPPExpression getExpression();
}
