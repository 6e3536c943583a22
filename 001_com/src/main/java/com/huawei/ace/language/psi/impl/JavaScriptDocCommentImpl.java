/*
 * Doc comment element built from raw text rather than an AST node. Its generic accept sends a
 * JavaScriptVisitor to visitDocComment and passes any other visitor to the capability base class.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptDocComment;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.capability.impl.JavaScriptDocCommentCapabilityImpl;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptDocCommentImpl extends JavaScriptDocCommentCapabilityImpl implements JavaScriptDocComment {

  public JavaScriptDocCommentImpl(@Nullable CharSequence textWithLock) {
    // The possibly null text goes straight to the capability base, so this class adds only visitor
    // dispatch.
    super(textWithLock);
  }

  public void accept(@NotNull final JavaScriptVisitor visitor) {
    visitor.visitDocComment(this);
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
}
