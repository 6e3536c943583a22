/*
 * Models a pointer abstract pack declarator recursively. It pairs a required pointer operator with
 * an optional nested pointer pack declarator or an optional non-pointer pack declarator.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPPointerAbstractPackDeclarator extends CPPPsiElement {

  @Nullable
  CPPNonPointerAbstractPackDeclarator getNonPointerAbstractPackDeclarator();

  @Nullable
  CPPPointerAbstractPackDeclarator getPointerAbstractPackDeclarator();

  @NotNull
  CPPPointerOperator getPointerOperator();
}
