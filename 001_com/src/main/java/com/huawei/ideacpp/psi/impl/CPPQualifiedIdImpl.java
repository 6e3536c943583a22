/*
 * Wraps a parsed qualified-id node and offers one lookup per kind of part it may hold:
 * conversion-function, destructor, literal-operator and operator-function ids as single optional
 * children, and identifiers and simple template ids as lists. Every getter is a fresh scan of
 * direct children only, so a part nested inside another child is not reported here.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPConversionFunctionId;
import com.huawei.ideacpp.psi.CPPDestructorId;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPLiteralOperatorId;
import com.huawei.ideacpp.psi.CPPOperatorFunctionId;
import com.huawei.ideacpp.psi.CPPQualifiedId;
import com.huawei.ideacpp.psi.CPPSimpleTemplateId;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPQualifiedIdImpl extends ASTWrapperPsiElement implements CPPQualifiedId {

  public CPPQualifiedIdImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPConversionFunctionId getConversionFunctionId() {
    // Single-child getters return the first match or null, so if two children of one kind were
    // present only the earlier one would be visible.
    return PsiTreeUtil.getChildOfType(this, CPPConversionFunctionId.class);
  }

  @Override
  @Nullable
  public CPPDestructorId getDestructorId() {
    // Several single-child getters may all return null together when the node holds only
    // identifiers or template ids.
    return PsiTreeUtil.getChildOfType(this, CPPDestructorId.class);
  }

  @Override
  @NotNull
  public List<CPPIdentifier> getIdentifierList() {
    // List getters return an empty list rather than null; identifiers and template ids land in two
    // separate lists, so the order in which they alternate cannot be rebuilt from these lists
    // alone.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPIdentifier.class);
  }

  @Override
  @Nullable
  public CPPLiteralOperatorId getLiteralOperatorId() {
    return PsiTreeUtil.getChildOfType(this, CPPLiteralOperatorId.class);
  }

  @Override
  @Nullable
  public CPPOperatorFunctionId getOperatorFunctionId() {
    return PsiTreeUtil.getChildOfType(this, CPPOperatorFunctionId.class);
  }

  @Override
  @NotNull
  public List<CPPSimpleTemplateId> getSimpleTemplateIdList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPSimpleTemplateId.class);
  }

}
