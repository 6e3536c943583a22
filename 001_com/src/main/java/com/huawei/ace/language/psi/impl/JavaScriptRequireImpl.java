/*
 * PSI node for a require call. It routes visitors to visitRequire and exposes the string literal
 * it holds as a required child.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptRequire;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JavaScriptRequireImpl extends JavaScriptPsiElementImpl implements JavaScriptRequire {
  public JavaScriptRequireImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Callback for language visitors, reached from the generic accept below.
   */
  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitRequire(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Only a JavaScriptVisitor gets the require callback; other visitors use the base element's
    // accept.
    if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public JavaScriptStringLiteral getStringLiteral() {
    // Declared non-null: the first direct string-literal child is passed through notNullChild
    // rather than returned as possibly null.
    return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptStringLiteral.class));
  }
}
