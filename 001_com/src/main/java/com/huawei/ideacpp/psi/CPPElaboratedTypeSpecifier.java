/*
 * PSI node for an elaborated type specifier that acts as a TypeProvider. Its name parts come as
 * lists of identifiers and simple template ids, and it may carry attributes.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.TypeProvider;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPElaboratedTypeSpecifier extends CPPPsiElement, TypeProvider {
  @Nullable
  CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  @NotNull
  List<CPPIdentifier> getIdentifierList();

  @NotNull
  List<CPPSimpleTemplateId> getSimpleTemplateIdList();
}
