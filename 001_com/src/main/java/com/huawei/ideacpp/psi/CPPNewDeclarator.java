/*
 * Exposes the optional abstract declarator inside a new declarator node.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPNewDeclarator extends CPPPsiElement {

  @Nullable
  CPPAbstractDeclarator getAbstractDeclarator();
}
