/*
 * Wraps a floating-point literal node, with behavior from CPPFloatConstantMixin, and exposes the
 * underlying token by its lexical form. Each getter matches one token type with findChildByType,
 * so a caller tries the getters in turn and uses the result that is not null.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFloatConstant;
import com.huawei.ideacpp.psi.mixin.CPPFloatConstantMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPFloatConstantImpl extends CPPFloatConstantMixin implements CPPFloatConstant {

  public CPPFloatConstantImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public PsiElement getFloatingConstant() {
    // Returns null for a literal whose token is of the exponent or hex type, because the match is
    // on the exact element type.
    return findChildByType(CPPElementTypes.FLOATING_CONSTANT);
  }

  @Override
  @Nullable
  public PsiElement getFloatingExpConstant() {
    return findChildByType(CPPElementTypes.FLOATING_EXP_CONSTANT);
  }

  @Override
  @Nullable
  public PsiElement getFloatingHexConstant() {
    return findChildByType(CPPElementTypes.FLOATING_HEX_CONSTANT);
  }

}
