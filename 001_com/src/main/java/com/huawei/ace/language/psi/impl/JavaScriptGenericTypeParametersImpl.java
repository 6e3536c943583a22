/*
 * Wraps the generic parameter section and exposes its single inner parameter list.
 * JavaScriptFunctionXExpressionImpl reaches this node through getGenericTypeParameters, and the
 * individual parameters are then read through JavaScriptGenericTypeParameterListImpl.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptGenericTypeParameterList;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JavaScriptGenericTypeParametersImpl extends JavaScriptPsiElementImpl implements JavaScriptGenericTypeParameters {
  public JavaScriptGenericTypeParametersImpl(@NotNull final ASTNode node) {
    super(node);
  }

  public void accept(@NotNull final JavaScriptVisitor visitor) {
    visitor.visitGenericTypeParameters(this);
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    // Visitors that are not JavaScriptVisitor use the inherited accept.
    if (visitor instanceof JavaScriptVisitor) {
      accept((JavaScriptVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  @NotNull
  public JavaScriptGenericTypeParameterList getGenericTypeParameterList() {
    // The inner list is required, so the first matching direct child is passed through
    // notNullChild to honour the @NotNull return.
    return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptGenericTypeParameterList.class));
  }
}
