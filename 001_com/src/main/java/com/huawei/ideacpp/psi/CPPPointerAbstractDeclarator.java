/*
 * Models a pointer abstract declarator recursively. It pairs a required pointer operator with an
 * optional nested pointer abstract declarator or an optional direct abstract declarator.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPPointerAbstractDeclarator extends CPPPsiElement {

  @Nullable
  CPPDirectAbstractDeclarator getDirectAbstractDeclarator();

  @Nullable
  CPPPointerAbstractDeclarator getPointerAbstractDeclarator();

  @NotNull
  CPPPointerOperator getPointerOperator();
}
