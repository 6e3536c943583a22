/*
 * Node with a required id expression and two optional parts, an identifier list and
 * parameters-and-qualifiers; either optional part may be null.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPDirectFunctionDeclarator extends CPPPsiElement {

  @NotNull
  CPPIdExpression getIdExpression();

  @Nullable
  CPPIdentifierList getIdentifierList();

  @Nullable
  CPPParametersAndQualifiers getParametersAndQualifiers();
}
