/*
 * Wraps a parsed direct-declarator node of the C++ tree and exposes its parts as typed children.
 * Each getter looks only at the node's immediate children through PsiTreeUtil, so parts nested
 * deeper are not found. Single-valued parts come back as the first match or null, and repeatable
 * parts come back as lists in source order.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPDirectDeclaratorArray;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifierList;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPTrailingReturnType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPDirectDeclaratorImpl extends CPPInitDeclaratorLikeImpl implements CPPDirectDeclarator {
  public CPPDirectDeclaratorImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
    return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
  }

  @Override
  @NotNull
  public List<CPPDirectDeclaratorArray> getDirectDeclaratorArrayList() {
    // The list getters here never return null: with no matching child the list is empty, and with
    // several matches they keep source order, so the first array or parameter suffix is at index
    // 0.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPDirectDeclaratorArray.class);
  }

  @Override
  @Nullable
  public CPPIdExpression getIdExpression() {
    return PsiTreeUtil.getChildOfType(this, CPPIdExpression.class);
  }

  @Override
  @NotNull
  public List<CPPIdentifierList> getIdentifierListList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPIdentifierList.class);
  }

  @Override
  @NotNull
  public List<CPPParametersAndQualifiers> getParametersAndQualifiersList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPParametersAndQualifiers.class);
  }

  @Override
  @NotNull
  public List<CPPTrailingReturnType> getTrailingReturnTypeList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPTrailingReturnType.class);
  }
}
