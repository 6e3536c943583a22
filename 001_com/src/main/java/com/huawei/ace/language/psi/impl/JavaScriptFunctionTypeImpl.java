/*
 * Builds the PSI element for a function type as a JavaScriptTypeImpl subtype, created only from a
 * parsed ASTNode because no stub constructor is defined. accept sends language visitors to
 * visitFunctionType and others to the superclass. Each getter returns the first direct child of
 * the requested PSI type, or null when there is none.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptFunctionType;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptTypePredict;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptFunctionTypeImpl
    extends JavaScriptTypeImpl
    implements JavaScriptFunctionType {

  public JavaScriptFunctionTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitFunctionType(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Language visitors take the typed path; any other visitor falls back to the generic
    // superclass behaviour.
    if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public JavaScriptGenericTypeParameters getGenericTypeParameters() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptGenericTypeParameters.class);
  }

  @Override
  @Nullable
  public JavaScriptParameterList getParameterList() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptParameterList.class);
  }

  @Override
  @Nullable
  public JavaScriptType getType() {
    // getChildOfType scans direct children only and returns the first JavaScriptType in source
    // order, or null if none exists.
    return PsiTreeUtil.getChildOfType(this, JavaScriptType.class);
  }

  @Override
  @Nullable
  public JavaScriptTypePredict getTypePredict() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptTypePredict.class);
  }
}
