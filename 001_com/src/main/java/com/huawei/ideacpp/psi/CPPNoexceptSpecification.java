/*
 * Exposes the optional expression inside a noexcept specification.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPNoexceptSpecification extends CPPPsiElement {

  @Nullable
  CPPExpression getExpression();
}
