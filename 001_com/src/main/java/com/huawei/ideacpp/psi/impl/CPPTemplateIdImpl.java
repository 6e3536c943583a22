/*
 * Gives a template id node typed access to its argument list.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPTemplateArgumentList;
import com.huawei.ideacpp.psi.CPPTemplateId;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPTemplateIdImpl extends ASTWrapperPsiElement implements CPPTemplateId {

  public CPPTemplateIdImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPTemplateArgumentList getTemplateArgumentList() {
    // Returns the first CPPTemplateArgumentList direct child, or null when none is present, so
    // callers must check before reading arguments.
    return PsiTreeUtil.getChildOfType(this, CPPTemplateArgumentList.class);
  }

}
