/*
 * PSI node for a post-decrement expression that dispatches to visitPostDecrementExpression and
 * exposes its operand as a required child expression.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptPostDecrementExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JavaScriptPostDecrementExpressionImpl extends JavaScriptExpressionImpl
    implements JavaScriptPostDecrementExpression {
  public JavaScriptPostDecrementExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitPostDecrementExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public JavaScriptExpression getExpression() {
    // The first direct expression child is the operand. The node itself is an expression but not
    // its own child, so it is never returned here. A missing operand goes through notNullChild
    // rather than yielding null.
    return notNullChild(
        PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class));
  }
}
