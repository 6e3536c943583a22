/*
 * Wraps an expression statement node, taking its behavior from CPPExpressionStatementMixin, and
 * exposes the single expression child.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPExpressionStatement;
import com.huawei.ideacpp.psi.mixin.CPPExpressionStatementMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class CPPExpressionStatementImpl extends CPPExpressionStatementMixin implements CPPExpressionStatement {

  public CPPExpressionStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public CPPExpression getExpression() {
    // Declared non-null so callers can skip null checks, and notNullChild covers a tree in which
    // no expression child was built.
    return notNullChild(PsiTreeUtil.getChildOfType(this, CPPExpression.class));
  }

}
