/*
 * PSI node for a left-shift assignment expression that adds nothing beyond what CPPExpressionImpl
 * provides.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPLeftShiftAssignExpression;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPLeftShiftAssignExpressionImpl extends CPPExpressionImpl implements CPPLeftShiftAssignExpression {

  public CPPLeftShiftAssignExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

}
