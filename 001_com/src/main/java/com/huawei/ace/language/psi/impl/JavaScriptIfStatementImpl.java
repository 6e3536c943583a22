/*
 * Wraps an if-statement node and exposes its if-parts and optional else part, both found among the
 * node's direct children. Visitors dispatch through the two accept overloads, as in the other PSI
 * wrappers.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptElsePart;
import com.huawei.ace.language.psi.JavaScriptIfPart;
import com.huawei.ace.language.psi.JavaScriptIfStatement;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptIfStatementImpl extends JavaScriptPsiElementImpl implements JavaScriptIfStatement
{
  public JavaScriptIfStatementImpl(@NotNull ASTNode node)
  {
    super(node);
  }

  public void accept(@NotNull JavaScriptVisitor visitor)
  {
    visitor.visitIfStatement(this);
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
   * Null when no direct child is an else part.
   */
  @Override
  @Nullable
  public JavaScriptElsePart getElsePart()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptElsePart.class);
  }

  /**
   * Never null: with no matching children the list is empty, and with several it keeps their
   * source order, so index 0 is the first if-part.
   */
  @Override
  @NotNull
  public List<JavaScriptIfPart> getIfPartList()
  {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptIfPart.class);
  }
}
