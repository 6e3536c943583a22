/*
 * Expression node pairing a type name with an operand expression, both annotated never null.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.NotNull;

public interface CPPCastExpression extends CPPExpression {

  @NotNull
  CPPExpression getExpression();

  @NotNull
  CPPTypeName getTypeName();
}
