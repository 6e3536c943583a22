/*
 * Wraps an opaque enum declaration node and gives typed access to its parts by scanning direct
 * children: the attributes and the enum base are optional, while the identifier is required.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPEnumBase;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPOpaqueEnumDeclaration;
import com.huawei.ideacpp.psi.mixin.CPPOpaqueEnumDeclarationMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPOpaqueEnumDeclarationImpl extends CPPOpaqueEnumDeclarationMixin implements CPPOpaqueEnumDeclaration {

  public CPPOpaqueEnumDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Each nullable getter returns the first matching direct child in tree order, or null when that
   * part is absent.
   */
  @Nullable
  @Override
  public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
    return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
  }

  @Nullable
  @Override
  public CPPEnumBase getEnumBase() {
    return PsiTreeUtil.getChildOfType(this, CPPEnumBase.class);
  }

  @NotNull
  @Override
  public CPPIdentifier getIdentifier() {
    return notNullChild(PsiTreeUtil.getChildOfType(this, CPPIdentifier.class));
  }

}
