/*
 * Represents a dynamic exception specification node and gives access to its list of types.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDynamicExceptionSpecification;
import com.huawei.ideacpp.psi.CPPTypeIdList;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPDynamicExceptionSpecificationImpl extends ASTWrapperPsiElement implements CPPDynamicExceptionSpecification {
  public CPPDynamicExceptionSpecificationImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPTypeIdList getTypeIdList() {
    // Returns null when the node has no CPPTypeIdList child, so callers must check for null before
    // walking the list.
    return PsiTreeUtil.getChildOfType(this, CPPTypeIdList.class);
  }
}
