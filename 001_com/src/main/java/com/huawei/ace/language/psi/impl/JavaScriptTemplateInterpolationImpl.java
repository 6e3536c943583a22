/*
 * Models one interpolation that a template literal lists as its child, with the embedded
 * expression as the first expression directly under it. Visitors are sent to the interpolation
 * callback.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptTemplateInterpolation;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptTemplateInterpolationImpl extends JavaScriptPsiElementImpl implements JavaScriptTemplateInterpolation {

  public JavaScriptTemplateInterpolationImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitTemplateInterpolation(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A generic visitor falls back to the superclass handling.
    if (visitor instanceof JavaScriptVisitor) {
      accept((JavaScriptVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  @Nullable
  public JavaScriptExpression getExpression() {
    // Returns null when the interpolation has no direct expression child.
    return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
  }

}
