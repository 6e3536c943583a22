/*
 * Expression node whose only accessor returns an optional type name, which is null when absent.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPAlignOfExpression extends CPPExpression {

  @Nullable
  CPPTypeName getTypeName();
}
