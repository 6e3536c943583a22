/*
 * Gives the compound-literal node its own PSI class and interface. All behaviour, including child
 * lookups, is inherited from CPPExpressionImpl.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPCompoundLiteralExpression;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPCompoundLiteralExpressionImpl extends CPPExpressionImpl implements CPPCompoundLiteralExpression {

  public CPPCompoundLiteralExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

}
