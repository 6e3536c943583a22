/*
 * Abstract base that ties expression PSI nodes to CPPExpression over plain AST wrapping, adding no
 * behavior of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public abstract class CPPExpressionImpl extends ASTWrapperPsiElement implements CPPExpression {

  public CPPExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

}
