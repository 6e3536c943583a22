/*
 * Exposes the child parts of a parsed abstract declarator node through getters, and any of them
 * may return null when that part is absent.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPAbstractDeclarator extends CPPPsiElement {

  @Nullable
  CPPDirectAbstractDeclarator getDirectAbstractDeclarator();

  @Nullable
  CPPNonPointerAbstractPackDeclarator getNonPointerAbstractPackDeclarator();

  @Nullable
  CPPPointerAbstractDeclarator getPointerAbstractDeclarator();

  @Nullable
  CPPPointerAbstractPackDeclarator getPointerAbstractPackDeclarator();

  /**
   * The trailing return type has its own getter, apart from the declarator forms above.
   */
  @Nullable
  CPPTrailingReturnType getTrailingReturnType();
}
