/*
 * PSI node for a reference type. It extends the named-element base rather than JavaScriptTypeImpl,
 * routes visitors to visitReferenceType, and offers three optional direct children: an identifier
 * name, an import call and type arguments.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptImportCall;
import com.huawei.ace.language.psi.JavaScriptReferenceType;
import com.huawei.ace.language.psi.JavaScriptTypeArguments;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptReferenceTypeImpl extends JavaScriptNamedElementImpl implements JavaScriptReferenceType {
  public JavaScriptReferenceTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Callback for language visitors, reached from the generic accept below.
   */
  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitReferenceType(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Only a JavaScriptVisitor gets the reference-type callback; others fall back to the base
    // element's accept.
    if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public JavaScriptIdentifierName getIdentifierName() {
    // First direct IdentifierName child; null when absent, so callers must handle a reference
    // written another way.
    return PsiTreeUtil.getChildOfType(this, JavaScriptIdentifierName.class);
  }

  @Override
  @Nullable
  public JavaScriptImportCall getImportCall() {
    // First direct ImportCall child, or null when the reference has none.
    return PsiTreeUtil.getChildOfType(this, JavaScriptImportCall.class);
  }

  @Override
  @Nullable
  public JavaScriptTypeArguments getTypeArguments() {
    // First direct TypeArguments child, or null when the reference carries no type arguments.
    return PsiTreeUtil.getChildOfType(this, JavaScriptTypeArguments.class);
  }
}
