/*
 * Describes a type id through a nullable abstract declarator and non-null lists of builtin,
 * decltype, named, struct and typename specifiers plus type qualifiers. It is also a TypeProvider.
 * Its asType carries no nullability annotation, unlike the asType on CPPTypeName.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.type.CPPType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPTypeId extends CPPPsiElement, TypeProvider {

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

  @NotNull
  List<CPPTypeQualifier> getTypeQualifierList();
}
