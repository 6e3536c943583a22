/*
 * Node with optional declaration specifiers and a never-null, possibly empty list of pointer
 * operators.
 */
package com.huawei.ideacpp.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPConversionFunctionId extends CPPPsiElement {

  @Nullable
  CPPDeclarationSpecifiers getDeclarationSpecifiers();

  @NotNull
  List<CPPPointerOperator> getPointerOperatorList();
}
