/*
 * Represents a qualified id through non-null lists of identifiers and simple template ids. Its
 * conversion-function, destructor, literal-operator and operator-function ids may each be null, so
 * callers must null-check every single-child getter.
 */
package com.huawei.ideacpp.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPQualifiedId extends CPPPsiElement {

  @Nullable
  CPPConversionFunctionId getConversionFunctionId();

  @Nullable
  CPPDestructorId getDestructorId();

  @NotNull
  List<CPPIdentifier> getIdentifierList();

  @Nullable
  CPPLiteralOperatorId getLiteralOperatorId();

  @Nullable
  CPPOperatorFunctionId getOperatorFunctionId();

  @NotNull
  List<CPPSimpleTemplateId> getSimpleTemplateIdList();
}
