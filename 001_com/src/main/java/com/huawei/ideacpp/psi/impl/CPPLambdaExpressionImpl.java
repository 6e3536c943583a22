/*
 * PSI node for a lambda expression, giving its capture, declarator and body as optional direct
 * children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPLambdaCapture;
import com.huawei.ideacpp.psi.CPPLambdaDeclarator;
import com.huawei.ideacpp.psi.CPPLambdaExpression;
import com.huawei.ideacpp.psi.mixin.CPPLambdaExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPLambdaExpressionImpl extends CPPLambdaExpressionMixin implements CPPLambdaExpression {

  public CPPLambdaExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Null when no declarator child is present. The capture and body are looked up independently, so
   * code walking a lambda must null-check each accessor on its own.
   */
  @Override
  @Nullable
  public CPPLambdaDeclarator getLambdaDeclarator() {
    return PsiTreeUtil.getChildOfType(this, CPPLambdaDeclarator.class);
  }

  @Override
  @Nullable
  public CPPLambdaCapture getLambdaCapture() {
    return PsiTreeUtil.getChildOfType(this, CPPLambdaCapture.class);
  }

  /**
   * The body is the first direct compound statement child, or null.
   */
  @Override
  @Nullable
  public CPPCompoundStatement getCompoundStatement() {
    return PsiTreeUtil.getChildOfType(this, CPPCompoundStatement.class);
  }

}
