/*
 * Expression node with one optional operand, plus a CPPName and a raw argument array for
 * OverloadableOperator use.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CPPComplementExpression extends CPPExpression, OverloadableOperator {

  CPPName getCPPName();

  PsiElement[] getArguments();

  @Nullable
  CPPExpression getExpression();
}
