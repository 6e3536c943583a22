/*
 * PSI element for a template type parameter, whose accessors each pick the first direct child of
 * one kind. Any of them may be null, depending on which form of parameter was parsed.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPTemplateParameterList;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.CPPTypeParameter;
import com.huawei.ideacpp.psi.mixin.CPPTypeParameterMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPTypeParameterImpl extends CPPTypeParameterMixin implements CPPTypeParameter {

  public CPPTypeParameterImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public PsiElement getIdent() {
    // The name is a raw identifier token matched by element type rather than by PSI class, so a
    // plain element is returned.
    return findChildByType(CPPElementTypes.IDENT);
  }

  @Override
  @Nullable
  public CPPTypeId getTypeId() {
    return PsiTreeUtil.getChildOfType(this, CPPTypeId.class);
  }

  @Override
  @Nullable
  public CPPTemplateParameterList getTemplateParameterList() {
    return PsiTreeUtil.getChildOfType(this, CPPTemplateParameterList.class);
  }

  @Override
  @Nullable
  public CPPIdExpression getIdExpression() {
    return PsiTreeUtil.getChildOfType(this, CPPIdExpression.class);
  }

}
