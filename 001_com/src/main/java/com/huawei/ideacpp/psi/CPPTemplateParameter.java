/*
 * Exposes the optional type parameter of a template parameter.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPTemplateParameter extends CPPPsiElement {

  @Nullable
  CPPTypeParameter getTypeParameter();
}
