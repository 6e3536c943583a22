/*
 * PSI wrapper for an or-right-shift-assign expression node that dispatches to
 * visitOrRightShiftAssignExpression and exposes its operand expressions as a list read from the
 * node's direct children.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptOrRightShiftAssignExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptOrRightShiftAssignExpressionImpl extends JavaScriptExpressionImpl
    implements JavaScriptOrRightShiftAssignExpression {
  public JavaScriptOrRightShiftAssignExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitOrRightShiftAssignExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<JavaScriptExpression> getExpressionList() {
    // Returns the direct expression children in source order. No count is checked here, so callers
    // should test the size before indexing a particular operand.
    return PsiTreeUtil
        .getChildrenOfTypeAsList(this, JavaScriptExpression.class);
  }
}
