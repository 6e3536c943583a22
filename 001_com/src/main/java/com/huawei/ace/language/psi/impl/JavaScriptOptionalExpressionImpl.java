/*
 * PSI wrapper for one parsed optional-expression node. Its accept methods route visitors to
 * visitOptionalExpression. Each getter looks up direct children of one PSI type every time it is
 * called, with no caching. The single-child getters return null when that child is absent, while
 * the expression getter returns a list.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptOptionalExpression;
import com.huawei.ace.language.psi.JavaScriptTypeArguments;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptOptionalExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptOptionalExpression {
  public JavaScriptOptionalExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitOptionalExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Only a JavaScriptVisitor has visitOptionalExpression, so any other visitor falls back to the
    // inherited accept.
    if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public JavaScriptArgumentList getArgumentList() {
    // Returns the first direct child of this type, or null; deeper descendants are not searched.
    return PsiTreeUtil.getChildOfType(this, JavaScriptArgumentList.class);
  }

  @Override
  @NotNull
  public List<JavaScriptExpression> getExpressionList() {
    // Collects every direct expression child in source order and returns an empty list when there
    // are none.
    return PsiTreeUtil
      .getChildrenOfTypeAsList(this, JavaScriptExpression.class);
  }

  @Override
  @Nullable
  public JavaScriptIdentifierName getIdentifierName() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptIdentifierName.class);
  }

  @Override
  @Nullable
  public JavaScriptTypeArguments getTypeArguments() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptTypeArguments.class);
  }
}
