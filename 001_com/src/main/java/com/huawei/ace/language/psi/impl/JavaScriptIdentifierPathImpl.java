/*
 * Represents a path made of identifier names and possibly a string literal, and exposes both as
 * typed children. A JavaScriptVisitor is dispatched to visitIdentifierPath.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptIdentifierPath;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptIdentifierPathImpl extends JavaScriptPsiElementImpl implements JavaScriptIdentifierPath {
  public JavaScriptIdentifierPathImpl(@NotNull final ASTNode node) {
    super(node);
  }

  public void accept(@NotNull final JavaScriptVisitor visitor) {
    visitor.visitIdentifierPath(this);
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    // Visitors that are not JavaScriptVisitor fall back to the superclass accept.
    if (visitor instanceof JavaScriptVisitor) {
      accept((JavaScriptVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  @NotNull
  public List<JavaScriptIdentifierName> getIdentifierNameList() {
    // Returns every direct identifier-name child in child order. For example, three names give a
    // three-element list, and a path with no names gives an empty list.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptIdentifierName.class);
  }

  @Override
  @Nullable
  public JavaScriptStringLiteral getStringLiteral() {
    // Returns only the first direct string-literal child, or null when there is none. This lookup
    // is independent of the identifier list, so both kinds of child may be present.
    return PsiTreeUtil.getChildOfType(this, JavaScriptStringLiteral.class);
  }
}
