/*
 * Node pairing an identifier with an expression, both annotated never null.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.NotNull;

public interface CPPAmbiguousCastExpressionCallCase extends CPPPsiElement {

  @NotNull
  CPPExpression getExpression();

  @NotNull
  CPPIdentifier getIdentifier();
}
