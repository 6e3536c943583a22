/*
 * Exposes the parts of a pseudo-destructor name: an optional decltype specifier plus non-null
 * lists of identifiers and simple template ids.
 */
package com.huawei.ideacpp.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPPseudoDestructorName extends CPPPsiElement {

  @Nullable
  CPPDecltypeSpecifier getDecltypeSpecifier();

  @NotNull
  List<CPPIdentifier> getIdentifierList();

  @NotNull
  List<CPPSimpleTemplateId> getSimpleTemplateIdList();
}
