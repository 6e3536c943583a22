/*
 * PSI node for a modulo-assignment expression that adds nothing beyond what CPPExpressionImpl
 * provides.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPModuloAssignExpression;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPModuloAssignExpressionImpl extends CPPExpressionImpl implements CPPModuloAssignExpression {

  public CPPModuloAssignExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

}
