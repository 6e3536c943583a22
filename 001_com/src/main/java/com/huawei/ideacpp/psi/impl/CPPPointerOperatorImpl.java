/*
 * Tree element for a pointer operator that exposes its optional attribute sequence and three
 * separate lists of identifiers, simple template ids and type qualifiers. Each accessor reads
 * direct children of one type only, and the remaining behaviour comes from
 * CPPPointerOperatorMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPPointerOperator;
import com.huawei.ideacpp.psi.CPPSimpleTemplateId;
import com.huawei.ideacpp.psi.CPPTypeQualifier;
import com.huawei.ideacpp.psi.mixin.CPPPointerOperatorMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPPointerOperatorImpl extends CPPPointerOperatorMixin implements CPPPointerOperator {

  public CPPPointerOperatorImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
    return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
  }

  @Override
  @NotNull
  public List<CPPIdentifier> getIdentifierList() {
    // Keeps direct identifier children in source order; the list is empty, not null, when there
    // are none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPIdentifier.class);
  }

  @Override
  @NotNull
  public List<CPPSimpleTemplateId> getSimpleTemplateIdList() {
    // Kept apart from the identifier list, so the relative order of identifiers and template ids
    // cannot be recovered from these two lists alone.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPSimpleTemplateId.class);
  }

  @Override
  @NotNull
  public List<CPPTypeQualifier> getTypeQualifierList() {
    // Returns every direct type qualifier child in order; duplicates in the source stay as
    // separate entries.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPTypeQualifier.class);
  }

}
