/*
 * PSI node for a minus-assignment expression that adds nothing beyond what CPPExpressionImpl
 * provides.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPMinusAssignExpression;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPMinusAssignExpressionImpl extends CPPExpressionImpl implements CPPMinusAssignExpression {

  public CPPMinusAssignExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

}
