/*
 * Pairs a nullable new-type-id or type-id child with an optional new-initializer child.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPNewClauseTypeInit extends CPPPsiElement {

  @Nullable
  CPPNewTypeId getNewTypeId();

  @Nullable
  CPPTypeId getTypeId();

  @Nullable
  CPPNewInitializer getNewInitializer();
}
