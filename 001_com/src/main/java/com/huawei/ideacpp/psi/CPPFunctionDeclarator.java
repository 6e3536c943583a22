/*
 * Node with optional direct and pointer function declarators and an optional trailing return type;
 * any of the three getters can return null.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPFunctionDeclarator extends CPPPsiElement {

  @Nullable
  CPPDirectFunctionDeclarator getDirectFunctionDeclarator();

  @Nullable
  CPPPointerFunctionDeclarator getPointerFunctionDeclarator();

  @Nullable
  CPPTrailingReturnType getTrailingReturnType();
}
