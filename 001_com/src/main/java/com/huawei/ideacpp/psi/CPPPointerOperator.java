/*
 * Describes a pointer operator in a declarator. It exposes optional attributes and gives its
 * identifiers, simple template ids and type qualifiers as non-null lists that may be empty. Its
 * operations come from PointerOperatorOperations.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.PointerOperatorOperations;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPPointerOperator extends CPPPsiElement, PointerOperatorOperations {

  @Nullable
  CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  @NotNull
  List<CPPIdentifier> getIdentifierList();

  @NotNull
  List<CPPSimpleTemplateId> getSimpleTemplateIdList();

  @NotNull
  List<CPPTypeQualifier> getTypeQualifierList();

}
