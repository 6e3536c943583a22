/*
 * Exposes the expression operands of a static-assert declaration node as a list.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPStaticAssertDeclaration;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPStaticAssertDeclarationImpl extends ASTWrapperPsiElement implements CPPStaticAssertDeclaration {

  public CPPStaticAssertDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<CPPExpression> getExpressionList() {
    // Collects every direct expression child in tree order rather than only the first; with none,
    // the list is empty, not null.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
  }

}
