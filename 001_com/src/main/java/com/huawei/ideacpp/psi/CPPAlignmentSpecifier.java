/*
 * Node that may hold an expression, a type id, or neither, so both getters can return null.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPAlignmentSpecifier extends CPPPsiElement {

  @Nullable
  CPPExpression getExpression();

  @Nullable
  CPPTypeId getTypeId();
}
