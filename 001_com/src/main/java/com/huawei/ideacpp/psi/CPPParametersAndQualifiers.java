/*
 * Groups a function declarator's parameters and qualifiers. The parameter type list is annotated
 * non-null, the attributes, dynamic-exception and noexcept specifications and the ref qualifier
 * may be null, and the declaration prefixes and type qualifiers come as non-null lists.
 */
package com.huawei.ideacpp.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPParametersAndQualifiers extends CPPPsiElement {

  @Nullable
  CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  @NotNull
  List<CPPDeclarationPrefix> getDeclarationPrefixList();

  @Nullable
  CPPDynamicExceptionSpecification getDynamicExceptionSpecification();

  @Nullable
  CPPNoexceptSpecification getNoexceptSpecification();

  @NotNull
  CPPParameterTypeList getParameterTypeList();

  @Nullable
  CPPRefQualifier getRefQualifier();

  @NotNull
  List<CPPTypeQualifier> getTypeQualifierList();
}
