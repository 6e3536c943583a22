/*
 * Expression node with two optional alternative children, a call case and a prefix-or-infix case;
 * callers test each for null.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPAmbiguousCastExpression extends CPPExpression {

  @Nullable
  CPPAmbiguousCastExpressionCallCase getAmbiguousCastExpressionCallCase();

  @Nullable
  CPPAmbiguousCastExpressionPrefixOrInfixCase getAmbiguousCastExpressionPrefixOrInfixCase();
}
