/*
 * Wraps an import-call node and exposes the expression among its direct children as a required
 * value. Visitors dispatch through the accept overloads.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptImportCall;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JavaScriptImportCallImpl extends JavaScriptPsiElementImpl implements JavaScriptImportCall
{
  public JavaScriptImportCallImpl(@NotNull ASTNode node)
  {
    super(node);
  }

  public void accept(@NotNull JavaScriptVisitor visitor)
  {
    visitor.visitImportCall(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor)
  {
    if ((visitor instanceof JavaScriptVisitor))
      accept((JavaScriptVisitor)visitor);
    else
      super.accept(visitor);
  }

  /**
   * Only the first direct expression child is returned. A missing one is handed to notNullChild
   * rather than being returned as null.
   */
  @Override
  @NotNull
  public JavaScriptExpression getExpression()
  {
    return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class));
  }
}
