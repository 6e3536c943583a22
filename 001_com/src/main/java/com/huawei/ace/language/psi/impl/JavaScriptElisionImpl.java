/*
 * PSI element for an elision node that wraps its AST node and adds only visitor dispatch. A
 * JavaScriptVisitor goes to visitElision, and any other visitor goes to the base element.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptElision;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class JavaScriptElisionImpl extends JavaScriptPsiElementImpl implements JavaScriptElision {
  public JavaScriptElisionImpl(@NotNull final ASTNode node) {
    super(node);
  }

  public void accept(@NotNull final JavaScriptVisitor visitor) {
    visitor.visitElision(this);
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    // The type check keeps generic tree walkers working through the base accept instead of failing
    // on the cast.
    if (visitor instanceof JavaScriptVisitor) {
      accept((JavaScriptVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }
}
