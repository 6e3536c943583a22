/*
 * PSI node for a named type built from identifiers and simple template ids, with each list read
 * from direct children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPSimpleTemplateId;
import com.huawei.ideacpp.psi.mixin.CPPNamedTypeMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPNamedTypeImpl extends CPPNamedTypeMixin implements CPPNamedType {

  public CPPNamedTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * The two lists are built separately, so the interleaving of identifiers and template ids cannot
   * be recovered from them. Walk the children directly when the order across kinds matters.
   */
  @Override
  @NotNull
  public List<CPPSimpleTemplateId> getSimpleTemplateIdList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPSimpleTemplateId.class);
  }

  @Override
  @NotNull
  public List<CPPIdentifier> getIdentifierList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPIdentifier.class);
  }

}
