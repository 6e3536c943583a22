/*
 * Describes a type name through a nullable abstract declarator and non-null lists of builtin,
 * decltype, named, struct and typename specifiers. Unlike CPPTypeId it has no type qualifier list,
 * and asType may return null.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.type.CPPType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPTypeName extends CPPPsiElement {

  @Nullable
  CPPType asType();

  @Nullable
  CPPAbstractDeclarator getAbstractDeclarator();

  @NotNull
  List<CPPBuiltinType> getBuiltinTypeList();

  @NotNull
  List<CPPDecltypeSpecifier> getDecltypeSpecifierList();

  @NotNull
  List<CPPNamedType> getNamedTypeList();

  @NotNull
  List<CPPStructSpecifier> getStructSpecifierList();

  @NotNull
  List<CPPTypenameSpecifier> getTypenameSpecifierList();
}
