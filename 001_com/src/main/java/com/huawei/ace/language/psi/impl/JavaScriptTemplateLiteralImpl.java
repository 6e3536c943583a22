/*
 * Models a template literal expression that lists its interpolation children, each holding one
 * embedded expression, and sends visitors to the template-literal callback.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptTemplateInterpolation;
import com.huawei.ace.language.psi.JavaScriptTemplateLiteral;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptTemplateLiteralImpl extends JavaScriptExpressionImpl implements JavaScriptTemplateLiteral {

  public JavaScriptTemplateLiteralImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitTemplateLiteral(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A language visitor gets the template-literal callback; any other visitor goes to the
    // superclass.
    if (visitor instanceof JavaScriptVisitor) {
      accept((JavaScriptVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  @NotNull
  public List<JavaScriptTemplateInterpolation> getTemplateInterpolationList() {
    // Only direct children are collected, in source order; a literal with no substitutions gives
    // an empty list, never null.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptTemplateInterpolation.class);
  }

}
