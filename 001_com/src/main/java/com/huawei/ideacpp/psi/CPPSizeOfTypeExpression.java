/*
 * Exposes the type name operand of a sizeof-type expression, which is annotated non-null.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.NotNull;

public interface CPPSizeOfTypeExpression extends CPPExpression {

  @NotNull
  CPPTypeName getTypeName();
}
