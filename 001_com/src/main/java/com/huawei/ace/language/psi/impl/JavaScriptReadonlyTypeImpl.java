/*
 * PSI node for a readonly type, built on JavaScriptTypeImpl. It routes visitors to
 * visitReadonlyType and exposes the type it wraps.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptReadonlyType;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JavaScriptReadonlyTypeImpl extends JavaScriptTypeImpl implements JavaScriptReadonlyType {
  public JavaScriptReadonlyTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitReadonlyType(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Language visitors get the readonly-type callback; any other visitor gets the inherited
    // behaviour.
    if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public JavaScriptType getType() {
    // Declared non-null: the direct JavaScriptType child lookup is passed through notNullChild
    // instead of being returned as possibly null.
    return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptType.class));
  }
}
