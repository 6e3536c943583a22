/*
 * Models a spread expression whose single operand is the first expression directly under the node,
 * and sends visitors to the spread callback.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptSpreadExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JavaScriptSpreadExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptSpreadExpression {

  public JavaScriptSpreadExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitSpreadExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A language visitor gets the spread callback; any other visitor takes the superclass path.
    if (visitor instanceof JavaScriptVisitor) {
      accept((JavaScriptVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  @NotNull
    public JavaScriptExpression getExpression() {
    // The operand is declared non-null, so the first direct expression child goes through
    // notNullChild instead of being returned as a possible null.
    return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class));
  }

}
