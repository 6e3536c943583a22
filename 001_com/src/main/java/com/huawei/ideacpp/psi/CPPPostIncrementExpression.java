/*
 * Models post-increment as an overloadable operator whose operand is annotated non-null, unlike
 * the pre-increment form, where it may be null.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface CPPPostIncrementExpression extends CPPExpression, OverloadableOperator {

  @NotNull
  CPPExpression getExpression();

  CPPName getCPPName();

  PsiElement[] getArguments();
}
