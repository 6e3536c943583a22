/*
 * Node with four optional parts: a parameter list, a trailing return type, a noexcept
 * specification and attributes. Each getter can return null, so callers check before use.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPLambdaDeclarator extends CPPPsiElement {

  @Nullable
  CPPParameterList getParameterList();

  @Nullable
  CPPTrailingReturnType getTrailingReturnType();

  @Nullable
  CPPNoexceptSpecification getNoexceptSpecification();

  @Nullable
  CPPAttributeSpecifierSeq getAttributeSpecifierSeq();
}
