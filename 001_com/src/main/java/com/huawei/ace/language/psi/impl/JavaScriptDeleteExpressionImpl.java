/*
 * Models a delete expression as a PSI element that is itself an expression, exposes its operand
 * and routes visitors to visitDeleteExpression. An instanceof check on the generic visitor decides
 * whether the typed callback or the superclass accept runs.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptDeleteExpression;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptDeleteExpressionImpl
  extends JavaScriptExpressionImpl
  implements JavaScriptDeleteExpression
{
  public JavaScriptDeleteExpressionImpl(@NotNull ASTNode node)
  {
    super(node);
  }
  
  @Override
  public void accept(@NotNull JavaScriptVisitor visitor)
  {
    visitor.visitDeleteExpression(this);
  }
  
  @Override
  public void accept(@NotNull PsiElementVisitor visitor)
  {
    if ((visitor instanceof JavaScriptVisitor)) {
      accept((JavaScriptVisitor)visitor);
    } else {
      super.accept(visitor);
    }
  }
  
  @Override
  @Nullable
  public JavaScriptExpression getExpression()
  {
    // Returns the first direct child that is an expression, or null when there is none, so callers
    // must handle a missing operand.
    return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
  }
}
