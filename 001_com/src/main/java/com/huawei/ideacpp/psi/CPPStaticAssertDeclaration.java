/*
 * Gives the expressions inside a static assert declaration as a non-null list.
 */
package com.huawei.ideacpp.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CPPStaticAssertDeclaration extends CPPPsiElement {

  @NotNull
  List<CPPExpression> getExpressionList();
}
