/*
 * PSI node for the specifier part of a declaration. Parts that may repeat come back as non-null
 * lists: attributes, builtin type words, function and storage-class specifiers, and type
 * qualifiers. Each type-naming part has a single nullable getter: decltype, elaborated, enum,
 * named, struct or typename specifier.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.StorageClassSpecifierTokenTypes;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPDeclarationSpecifiers extends CPPPsiElement, CurrentScopeSymbolDeclarator, StorageClassSpecifierTokenTypes {
  @NotNull
  List<CPPAttributeSpecifierSeq> getAttributeSpecifierSeqList();

  @NotNull
  List<CPPBuiltinType> getBuiltinTypeList();

  @Nullable
  CPPDecltypeSpecifier getDecltypeSpecifier();

  @Nullable
  CPPElaboratedTypeSpecifier getElaboratedTypeSpecifier();

  @Nullable
  CPPEnumSpecifier getEnumSpecifier();

  @NotNull
  List<CPPFunctionSpecifier> getFunctionSpecifierList();

  @Nullable
  CPPMemorySpaceQualifier getMemorySpaceQualifier();

  @Nullable
  CPPNamedType getNamedType();

  @NotNull
  List<CPPStorageClassSpecifier> getStorageClassSpecifierList();

  @Nullable
  CPPStructSpecifier getStructSpecifier();

  @NotNull
  List<CPPTypeQualifier> getTypeQualifierList();

  @Nullable
  CPPTypenameSpecifier getTypenameSpecifier();
}
