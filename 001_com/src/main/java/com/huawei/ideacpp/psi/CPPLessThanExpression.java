/*
 * Expression node giving operands as a never-null list, and again as a never-null PsiElement array
 * beside a CPPName for OverloadableOperator.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CPPLessThanExpression extends CPPExpression, OverloadableOperator {

  CPPName getCPPName();

  @NotNull
  PsiElement[] getArguments();

  @NotNull
  List<CPPExpression> getExpressionList();
}
