/*
 * Splits a trailing type specifier sequence into three non-null lists: named types, decltype
 * specifiers and builtin types.
 */
package com.huawei.ideacpp.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CPPTrailingTypeSpecifierSeq extends CPPPsiElement {

  @NotNull
  List<CPPNamedType> getNamedTypeList();

  @NotNull
  List<CPPDecltypeSpecifier> getDecltypeSpecifierList();

  @NotNull
  List<CPPBuiltinType> getBuiltinTypeList();
}
