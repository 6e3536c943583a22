/*
 * Node that may hold a braced init list or an expression; both getters are nullable.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPForRangeInitialier extends CPPPsiElement {

  @Nullable
  CPPBracedInitList getBracedInitList();

  @Nullable
  CPPExpression getExpression();
}
