/*
 * Wraps a destructor-id node and exposes its name token; other behaviour comes from
 * CPPDestructorIdMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDestructorId;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.mixin.CPPDestructorIdMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPDestructorIdImpl extends CPPDestructorIdMixin implements CPPDestructorId {

  public CPPDestructorIdImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Searches the direct child nodes for the first IDENT token and returns it as a raw PsiElement
   * leaf, or null when none is present.
   */
  @Override
  @Nullable
  public PsiElement getIdent() {
    return findChildByType(CPPElementTypes.IDENT);
  }

}
