/*
 * Node whose only accessor returns an optional type id list, which is null when absent.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPDynamicExceptionSpecification extends CPPPsiElement {

  @Nullable
  CPPTypeIdList getTypeIdList();
}
