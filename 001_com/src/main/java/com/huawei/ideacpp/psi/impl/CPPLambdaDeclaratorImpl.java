/*
 * PSI wrapper for a lambda declarator that exposes its parameter list, trailing return type,
 * noexcept specification and attribute sequence, each as an optional direct child.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPLambdaDeclarator;
import com.huawei.ideacpp.psi.CPPNoexceptSpecification;
import com.huawei.ideacpp.psi.CPPParameterList;
import com.huawei.ideacpp.psi.CPPTrailingReturnType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPLambdaDeclaratorImpl extends ASTWrapperPsiElement implements CPPLambdaDeclarator {

  public CPPLambdaDeclaratorImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Each accessor returns the first direct child of its type or null, so a missing part says
   * nothing about the others. A declarator with a trailing return type and no noexcept gives a
   * non-null getTrailingReturnType and a null getNoexceptSpecification.
   */
  @Override
  @Nullable
  public CPPParameterList getParameterList() {
    return PsiTreeUtil.getChildOfType(this, CPPParameterList.class);
  }

  @Override
  @Nullable
  public CPPTrailingReturnType getTrailingReturnType() {
    return PsiTreeUtil.getChildOfType(this, CPPTrailingReturnType.class);
  }

  @Override
  @Nullable
  public CPPNoexceptSpecification getNoexceptSpecification() {
    return PsiTreeUtil.getChildOfType(this, CPPNoexceptSpecification.class);
  }

  @Override
  @Nullable
  public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
    return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
  }

}
