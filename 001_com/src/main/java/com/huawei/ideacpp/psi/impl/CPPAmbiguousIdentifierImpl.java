/*
 * Implements CPPAmbiguousIdentifier on top of CPPAmbiguousIdentifierMixin. It adds one accessor,
 * getIdent, which looks up the node's IDENT token child.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAmbiguousIdentifier;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.mixin.CPPAmbiguousIdentifierMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPAmbiguousIdentifierImpl extends CPPAmbiguousIdentifierMixin implements CPPAmbiguousIdentifier {

  public CPPAmbiguousIdentifierImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public PsiElement getIdent() {
    // findChildByType returns the first direct child whose element type is IDENT, or null when
    // there is no such child, so callers must null-check the result.
    return findChildByType(CPPElementTypes.IDENT);
  }

}
