/*
 * Gives a template parameter node typed access to its type parameter.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPTemplateParameter;
import com.huawei.ideacpp.psi.CPPTypeParameter;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPTemplateParameterImpl extends ASTWrapperPsiElement implements CPPTemplateParameter {

  public CPPTemplateParameterImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPTypeParameter getTypeParameter() {
    // Returns the first CPPTypeParameter direct child, or null when the parameter has no child of
    // that type.
    return PsiTreeUtil.getChildOfType(this, CPPTypeParameter.class);
  }

}
