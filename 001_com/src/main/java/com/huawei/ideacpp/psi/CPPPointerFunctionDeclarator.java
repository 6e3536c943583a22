/*
 * Models a pointer function declarator recursively. It pairs a required pointer operator with an
 * optional nested pointer function declarator or an optional direct function declarator.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPPointerFunctionDeclarator extends CPPPsiElement {

  @Nullable
  CPPDirectFunctionDeclarator getDirectFunctionDeclarator();

  @Nullable
  CPPPointerFunctionDeclarator getPointerFunctionDeclarator();

  @NotNull
  CPPPointerOperator getPointerOperator();
}
