/*
 * Named node that may hold a decltype specifier, a CPPName, or neither, so callers must check both
 * getters for null.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;

import org.jetbrains.annotations.Nullable;

public interface CPPClassOrDecltype extends CPPPsiElement, CPPNamedElement {

  @Nullable
  CPPDecltypeSpecifier getDecltypeSpecifier();

  @Nullable
  CPPName getCPPName();
}
