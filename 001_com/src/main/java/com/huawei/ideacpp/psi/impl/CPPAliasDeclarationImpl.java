/*
 * Models an alias declaration node that exposes its name, optional attributes and optional aliased
 * type id as direct children. The mixin supplies any further behaviour.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAliasDeclaration;
import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.mixin.CPPAliasDeclarationMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPAliasDeclarationImpl extends CPPAliasDeclarationMixin implements CPPAliasDeclaration {

  public CPPAliasDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
    return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
  }

  @Override
  @NotNull
  public CPPIdentifier getIdentifier() {
    // The identifier is treated as mandatory: notNullChild throws instead of returning null. A
    // tree without a direct identifier child makes this getter fail, unlike the attribute and
    // type-id getters.
    return notNullChild(PsiTreeUtil.getChildOfType(this, CPPIdentifier.class));
  }

  @Override
  @Nullable
  public CPPTypeId getTypeId() {
    // May be null when no type id was parsed as a direct child.
    return PsiTreeUtil.getChildOfType(this, CPPTypeId.class);
  }

}
