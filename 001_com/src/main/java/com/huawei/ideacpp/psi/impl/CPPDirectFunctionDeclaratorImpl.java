/*
 * Exposes the identifier, the identifier list and the parameter part of a direct function
 * declarator node as typed children, found among its immediate children only.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDirectFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifierList;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPDirectFunctionDeclaratorImpl extends ASTWrapperPsiElement implements CPPDirectFunctionDeclarator {
  public CPPDirectFunctionDeclaratorImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public CPPIdExpression getIdExpression() {
    // Unlike the other getters, this one treats the identifier as required: notNullChild turns an
    // absent CPPIdExpression child into a failure instead of handing null to the caller, which
    // keeps the NotNull contract.
    return notNullChild(PsiTreeUtil.getChildOfType(this, CPPIdExpression.class));
  }

  @Override
  @Nullable
  public CPPIdentifierList getIdentifierList() {
    return PsiTreeUtil.getChildOfType(this, CPPIdentifierList.class);
  }

  @Override
  @Nullable
  public CPPParametersAndQualifiers getParametersAndQualifiers() {
    return PsiTreeUtil.getChildOfType(this, CPPParametersAndQualifiers.class);
  }
}
