/*
 * Exposes the optional children of a new clause, and each of the three getters may return null.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPNewClause extends CPPPsiElement {

  @Nullable
  CPPNewClauseTypeInit getNewClauseTypeInit();

  @Nullable
  CPPNewClauseAll getNewClauseAll();

  @Nullable
  CPPArgumentList getArgumentList();
}
