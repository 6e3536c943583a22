/*
 * Node wrapping an optional expression, which is null when absent.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPExpressionUnit extends CPPPsiElement {

  @Nullable
  CPPExpression getExpression();
}
