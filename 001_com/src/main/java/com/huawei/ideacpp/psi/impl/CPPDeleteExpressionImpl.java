/*
 * Gives the delete-expression node its own PSI class. There is no typed operand getter here, so
 * behaviour comes from CPPDeleteExpressionMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDeleteExpression;
import com.huawei.ideacpp.psi.mixin.CPPDeleteExpressionMixin;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPDeleteExpressionImpl extends CPPDeleteExpressionMixin implements CPPDeleteExpression {

  public CPPDeleteExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

}
