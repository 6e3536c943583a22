/*
 * Describes a typename specifier that provides a type and a name, holding identifiers and simple
 * template ids as non-null lists that may be empty.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CPPTypenameSpecifier extends CPPPsiElement, CPPNamedElement, TypeProvider {

  @NotNull
  List<CPPIdentifier> getIdentifierList();

  @NotNull
  List<CPPSimpleTemplateId> getSimpleTemplateIdList();

}
