/*
 * Expression node with a required expression and a required argument list, both annotated never
 * null.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.NotNull;

public interface CPPCallExpression extends CPPExpression {

  @NotNull
  CPPArgumentList getArgumentList();

  @NotNull
  CPPExpression getExpression();
}
