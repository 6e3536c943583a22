/*
 * PSI element for an element list node. It exposes its elisions and its expressions as two
 * separate lists of direct children and adds visitor dispatch to visitElementList.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptElementList;
import com.huawei.ace.language.psi.JavaScriptElision;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptElementListImpl extends JavaScriptPsiElementImpl implements JavaScriptElementList {
  public JavaScriptElementListImpl(@NotNull final ASTNode node) {
    super(node);
  }

  public void accept(@NotNull final JavaScriptVisitor visitor) {
    visitor.visitElementList(this);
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

  @NotNull
  @Override
  public List<JavaScriptElision> getElisionList() {
    // Lists every direct child that is an elision, in source order. With none, the list is empty
    // rather than null, which keeps the NotNull contract.
    @NotNull final List<JavaScriptElision> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptElision.class);
    return list;
  }

  @NotNull
  @Override
  public List<JavaScriptExpression> getExpressionList() {
    // Expressions come back in source order but without their positions relative to the elisions,
    // so the two lists alone cannot tell which slot each expression filled.
    @NotNull final List<JavaScriptExpression> list = PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExpression.class);
    return list;
  }
}
