/*
 * PSI node for a query type, built on JavaScriptTypeImpl. It routes visitors to visitQueryType and
 * exposes its optional nested type.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptQueryType;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptQueryTypeImpl extends JavaScriptTypeImpl implements JavaScriptQueryType {
  public JavaScriptQueryTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitQueryType(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Language visitors get the query-type callback; any other visitor gets the inherited
    // behaviour.
    if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public JavaScriptType getType() {
    // First direct child that is a JavaScriptType, or null when there is none.
    return PsiTreeUtil.getChildOfType(this, JavaScriptType.class);
  }
}
