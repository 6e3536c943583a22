/*
 * Wraps a direct abstract declarator node and exposes its array-suffix children as a typed list.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDirectAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPDirectAbstractDeclaratorArray;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPDirectAbstractDeclaratorImpl extends ASTWrapperPsiElement implements CPPDirectAbstractDeclarator {

  public CPPDirectAbstractDeclaratorImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Returns one entry per direct array child, in source order. An empty list means the declarator
   * has no array part.
   */
  @Override
  @NotNull
  public List<CPPDirectAbstractDeclaratorArray> getDirectAbstractDeclaratorArrayList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPDirectAbstractDeclaratorArray.class);
  }

}
