/*
 * PSI node for an address-of expression, with a nullable operand, treated as an overloadable
 * operator.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.OverloadableOperator;

import org.jetbrains.annotations.Nullable;

public interface CPPAddressOfExpression extends CPPExpression, OverloadableOperator {
  @Nullable
  CPPExpression getExpression();
}
