/*
 * PSI node for a parenthesized type that dispatches to visitParenthesizedType and returns its
 * single required inner type.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptParenthesizedType;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JavaScriptParenthesizedTypeImpl extends JavaScriptTypeImpl implements JavaScriptParenthesizedType {
  public JavaScriptParenthesizedTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitParenthesizedType(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public JavaScriptType getType() {
    // Only the first direct JavaScriptType child is taken, so nested parentheses are unwrapped one
    // level per call. notNullChild upholds the @NotNull contract instead of returning null when
    // that child is missing.
    return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptType.class));
  }
}
