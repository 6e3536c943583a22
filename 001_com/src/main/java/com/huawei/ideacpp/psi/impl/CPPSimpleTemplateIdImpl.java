/*
 * Exposes the parts of a template identifier node: the template name, which must be present, and
 * an optional argument list, each found as the first direct child of its class.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPSimpleTemplateId;
import com.huawei.ideacpp.psi.CPPTemplateArgumentList;
import com.huawei.ideacpp.psi.CPPTemplateName;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPSimpleTemplateIdImpl extends ASTWrapperPsiElement implements CPPSimpleTemplateId {

  public CPPSimpleTemplateIdImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPTemplateArgumentList getTemplateArgumentList() {
    // Null when the identifier has no argument-list child node.
    return PsiTreeUtil.getChildOfType(this, CPPTemplateArgumentList.class);
  }

  @Override
  @NotNull
  public CPPTemplateName getTemplateName() {
    return notNullChild(PsiTreeUtil.getChildOfType(this, CPPTemplateName.class));
  }

}
