/*
 * Describes the type named in a new expression through nullable specifier and declarator children
 * and a non-null list of builtin types. asType gives a CPPType view of that type and may return
 * null.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.type.CPPType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPNewTypeId extends CPPPsiElement {

  @Nullable
  CPPType asType();

  @Nullable
  CPPNewDeclarator getNewDeclarator();

  @Nullable
  CPPNamedType getNamedType();

  @Nullable
  CPPStructSpecifier getStructSpecifier();

  @Nullable
  CPPDecltypeSpecifier getDecltypeSpecifier();

  @NotNull
  List<CPPBuiltinType> getBuiltinTypeList();

  @Nullable
  CPPTypenameSpecifier getTypenameSpecifier();
}
