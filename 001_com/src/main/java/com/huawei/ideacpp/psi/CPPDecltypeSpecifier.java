/*
 * Node with an optional inner expression and an asType view that may be null, so callers need a
 * fallback when no type comes back.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.type.CPPType;

import org.jetbrains.annotations.Nullable;

public interface CPPDecltypeSpecifier extends CPPPsiElement {

  @Nullable
  CPPType asType();

  @Nullable
  CPPExpression getExpression();
}
