/*
 * Wraps a parameter list node and collects its parameter declarations.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPParameterList;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPParameterListImpl extends ASTWrapperPsiElement implements CPPParameterList {

  public CPPParameterListImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Returns the direct CPPParameterDeclaration children in tree order. The result is an empty
   * list, not null, when there are none, and declarations nested deeper are not included.
   */
  @NotNull
  @Override
  public List<CPPParameterDeclaration> getParameterDeclarationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPParameterDeclaration.class);
  }

}
