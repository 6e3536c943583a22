/*
 * Wraps the list of generic type parameters and exposes each entry as a typed child. A
 * JavaScriptVisitor gets the visitGenericTypeParameterList hook, and other visitors are deferred
 * to the superclass.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptGenericTypeParameter;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameterList;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptGenericTypeParameterListImpl extends JavaScriptPsiElementImpl implements JavaScriptGenericTypeParameterList {
  public JavaScriptGenericTypeParameterListImpl(@NotNull final ASTNode node) {
    super(node);
  }

  public void accept(@NotNull final JavaScriptVisitor visitor) {
    visitor.visitGenericTypeParameterList(this);
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    if (visitor instanceof JavaScriptVisitor) {
      accept((JavaScriptVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  @NotNull
  public List<JavaScriptGenericTypeParameter> getGenericTypeParameterList() {
    // Collects every direct child that is a JavaScriptGenericTypeParameter, in child order, and
    // skips tokens of other types. For example, two declared parameters give a two-element list,
    // and no parameters give an empty list rather than null.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptGenericTypeParameter.class);
  }
}
