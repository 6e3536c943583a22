/*
 * Expression node whose operands arrive as a never-null list of expressions.
 */
package com.huawei.ideacpp.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CPPBitAndAssignExpression extends CPPExpression {

  @NotNull
  List<CPPExpression> getExpressionList();
}
