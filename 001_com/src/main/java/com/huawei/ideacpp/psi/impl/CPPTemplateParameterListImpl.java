/*
 * Gives a template parameter list typed access to its parameters.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPTemplateParameter;
import com.huawei.ideacpp.psi.CPPTemplateParameterList;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPTemplateParameterListImpl extends ASTWrapperPsiElement implements CPPTemplateParameterList {

  public CPPTemplateParameterListImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<CPPTemplateParameter> getTemplateParameterList() {
    // Returns every CPPTemplateParameter direct child in source order, or an empty list; index 0
    // is the first parameter.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPTemplateParameter.class);
  }

}
