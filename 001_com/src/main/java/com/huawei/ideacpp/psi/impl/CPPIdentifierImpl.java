/*
 * PSI wrapper for an identifier node; its one accessor finds the raw identifier token among the
 * node's direct children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.mixin.CPPIdentifierMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPIdentifierImpl extends CPPIdentifierMixin implements CPPIdentifier {

  public CPPIdentifierImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public PsiElement getIdent() {
    // Yields the first child of element type IDENT, or null if there is none.
    return findChildByType(CPPElementTypes.IDENT);
  }

}
