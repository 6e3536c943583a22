/*
 * Expression PSI node that inherits all behaviour of the general expression implementation and
 * adds only the AST-node constructor.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPTypeIdExpression;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPTypeIdExpressionImpl extends CPPExpressionImpl implements CPPTypeIdExpression {

  public CPPTypeIdExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

}
