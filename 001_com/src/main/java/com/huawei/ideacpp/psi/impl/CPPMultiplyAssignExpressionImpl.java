/*
 * PSI node for a multiply-assignment expression that adds nothing beyond what CPPExpressionImpl
 * provides.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPMultiplyAssignExpression;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPMultiplyAssignExpressionImpl extends CPPExpressionImpl implements CPPMultiplyAssignExpression {

  public CPPMultiplyAssignExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

}
