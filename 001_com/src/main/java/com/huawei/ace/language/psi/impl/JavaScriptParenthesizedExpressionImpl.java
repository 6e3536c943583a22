/*
 * PSI node for a parenthesized expression. It adds only visitor dispatch and takes its other
 * behaviour from JavaScriptParenthesizedExpressionCapabilityImp.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptParenthesizedExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.capability.impl.JavaScriptParenthesizedExpressionCapabilityImp;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class JavaScriptParenthesizedExpressionImpl extends JavaScriptParenthesizedExpressionCapabilityImp
    implements JavaScriptParenthesizedExpression {
  public JavaScriptParenthesizedExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitParenthesizedExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A JavaScriptVisitor gets visitParenthesizedExpression; any other PsiElementVisitor falls
    // back to the inherited accept.
    if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
    else super.accept(visitor);
  }
}
