/*
 * Gives a template argument list typed access to its arguments.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPTemplateArgument;
import com.huawei.ideacpp.psi.CPPTemplateArgumentList;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPTemplateArgumentListImpl extends ASTWrapperPsiElement implements CPPTemplateArgumentList {

  public CPPTemplateArgumentListImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<CPPTemplateArgument> getTemplateArgumentList() {
    // Returns every CPPTemplateArgument direct child in source order, so index 0 is the first
    // argument; the list is empty, not null, when there are none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPTemplateArgument.class);
  }

}
