/*
 * Wraps a conversion-function id node directly on ASTWrapperPsiElement, with no mixin. It exposes
 * the node's declaration specifiers and pointer operators as typed children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPConversionFunctionId;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPPointerOperator;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPConversionFunctionIdImpl extends ASTWrapperPsiElement implements CPPConversionFunctionId {

  public CPPConversionFunctionIdImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPDeclarationSpecifiers getDeclarationSpecifiers() {
    return PsiTreeUtil.getChildOfType(this, CPPDeclarationSpecifiers.class);
  }

  /**
   * Returns every direct pointer-operator child in source order, one entry per operator, or an
   * empty list when there are none.
   */
  @Override
  @NotNull
  public List<CPPPointerOperator> getPointerOperatorList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPPointerOperator.class);
  }

}
