/*
 * Wraps an elaborated type specifier and exposes its name parts and optional attribute sequence as
 * typed children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPElaboratedTypeSpecifier;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPSimpleTemplateId;
import com.huawei.ideacpp.psi.mixin.CPPElaboratedTypeSpecifierMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPElaboratedTypeSpecifierImpl extends CPPElaboratedTypeSpecifierMixin implements CPPElaboratedTypeSpecifier {

  public CPPElaboratedTypeSpecifierImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Template ids and plain identifiers are collected into separate lists, each in source order, so
   * a template id's position relative to the identifiers is lost.
   */
  @Override
  @NotNull
  public List<CPPSimpleTemplateId> getSimpleTemplateIdList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPSimpleTemplateId.class);
  }

  @Override
  @Nullable
  public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
    return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
  }

  /**
   * For a name made only of two plain identifiers, this list has two entries and
   * getSimpleTemplateIdList returns an empty list.
   */
  @Override
  @NotNull
  public List<CPPIdentifier> getIdentifierList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPIdentifier.class);
  }

}
