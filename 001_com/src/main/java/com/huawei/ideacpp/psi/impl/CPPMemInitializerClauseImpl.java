/*
 * PSI wrapper for a member-initializer clause, exposing its member initializers in source order.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPMemInitializer;
import com.huawei.ideacpp.psi.CPPMemInitializerClause;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPMemInitializerClauseImpl extends ASTWrapperPsiElement implements CPPMemInitializerClause {

  public CPPMemInitializerClauseImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Returns direct children only, and the list is empty when there are none; with two
   * initializers, the one written first is at index 0.
   */
  @Override
  @NotNull
  public List<CPPMemInitializer> getMemInitializerList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPMemInitializer.class);
  }

}
