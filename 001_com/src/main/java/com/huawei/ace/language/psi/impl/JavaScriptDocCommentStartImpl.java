/*
 * PSI element for the start marker of a doc comment, built from its AST node. It has no accessors
 * and adds only visitor dispatch.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptDocCommentStart;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class JavaScriptDocCommentStartImpl extends JavaScriptPsiElementImpl implements JavaScriptDocCommentStart {
  public JavaScriptDocCommentStartImpl(@NotNull final ASTNode node) {
    super(node);
  }

  public void accept(@NotNull final JavaScriptVisitor visitor) {
    visitor.visitDocCommentStart(this);
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    // A JavaScriptVisitor gets visitDocCommentStart, and any other visitor falls back to the base
    // element's accept, so generic tree walkers keep working.
    if (visitor instanceof JavaScriptVisitor) {
      accept((JavaScriptVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }
}
