/*
 * Models a string literal expression whose reference lookup is delegated to a shared utility, and
 * sends visitors to the string-literal callback.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;

public class JavaScriptStringLiteralImpl extends JavaScriptExpressionImpl implements JavaScriptStringLiteral {

  public JavaScriptStringLiteralImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitStringLiteral(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A non-language visitor falls back to the superclass handling.
    if (visitor instanceof JavaScriptVisitor) {
      accept((JavaScriptVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  public PsiReference getReference() {
    // Both lookups defer to JavaScriptPsiImplUtil, so the single reference and the reference array
    // are computed in the same place.
    return JavaScriptPsiImplUtil.getReference(this);
  }

  @Override
  @NotNull
  public PsiReference[] getReferences() {
    return JavaScriptPsiImplUtil.getReferences(this);
  }

}
