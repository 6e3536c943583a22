/*
 * Expression node whose operands come as a never-null expression list and, optionally, a braced
 * init list. It also serves OverloadableOperator through a CPPName, a never-null argument array
 * and the boolean onlyMember query.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPAssignExpression extends CPPExpression, OverloadableOperator {

  /**
   * Nullable, so the braced list cannot be assumed present even when the expression list is short.
   */
  @Nullable
  CPPBracedInitList getBracedInitList();

  @NotNull
  List<CPPExpression> getExpressionList();

  CPPName getCPPName();

  @NotNull
  PsiElement[] getArguments();

  boolean onlyMember();
}
