/*
 * Exposes the optional argument list of a new-initializer node.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPNewInitializer extends CPPPsiElement {

  @Nullable
  CPPArgumentList getArgumentList();
}
