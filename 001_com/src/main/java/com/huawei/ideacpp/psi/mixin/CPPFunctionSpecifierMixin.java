/*
 * Answers which keyword a function specifier node carries by looking for an EXPLICIT, INLINE or
 * VIRTUAL token among its immediate children; each check is independent, so more than one can be
 * true if the node holds several tokens.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFunctionSpecifier;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

abstract public class CPPFunctionSpecifierMixin extends ASTWrapperPsiElement
  implements CPPFunctionSpecifier {

  public CPPFunctionSpecifierMixin(@NotNull final ASTNode node) {
    super(node);
  }

  @Override
  public boolean isExplicit() {
    return getNode().findChildByType(CPPElementTypes.EXPLICIT) != null;
  }

  @Override
  public boolean isInline() {
    return getNode().findChildByType(CPPElementTypes.INLINE) != null;
  }

  @Override
  public boolean isVirtual() {
    return getNode().findChildByType(CPPElementTypes.VIRTUAL) != null;
  }
}
