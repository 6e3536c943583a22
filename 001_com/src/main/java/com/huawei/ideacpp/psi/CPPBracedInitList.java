/*
 * Node whose only getter returns an optional initializer list, which is null when absent.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPBracedInitList extends CPPPsiElement {

  @Nullable
  CPPInitializerList getInitializerList();
}
