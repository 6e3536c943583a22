/*
 * Exposes the optional operand expression of a sizeof expression.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPSizeOfExpression extends CPPExpression {

  @Nullable
  CPPExpression getExpression();
}
