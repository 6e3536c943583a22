/*
 * Models a pointer declarator recursively, as a required pointer operator with an optional nested
 * pointer declarator or an optional direct declarator.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPPointerDeclarator extends CPPPsiElement {

  @Nullable
  CPPDirectDeclarator getDirectDeclarator();

  @Nullable
  CPPPointerDeclarator getPointerDeclarator();

  @NotNull
  CPPPointerOperator getPointerOperator();
}
