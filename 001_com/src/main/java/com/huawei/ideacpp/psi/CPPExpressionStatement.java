/*
 * Statement node wrapping one expression, which is annotated never null.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.NotNull;

public interface CPPExpressionStatement extends CPPPsiElement {

  @NotNull
  CPPExpression getExpression();
}
