/*
 * Gives nullable access to a new-type-id child and a type-id child.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPNewClauseAll extends CPPPsiElement {

  @Nullable
  CPPNewTypeId getNewTypeId();

  @Nullable
  CPPTypeId getTypeId();
}
