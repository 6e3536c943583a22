/*
 * Node whose only accessor returns an optional braced init list.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPIndexer extends CPPPsiElement {

  @Nullable
  CPPBracedInitList getBracedInitList();
}
