/*
 * PSI node for an integer literal; it has one accessor per radix, and each looks for a token of
 * that kind among the direct children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPIntegerConstant;
import com.huawei.ideacpp.psi.mixin.CPPIntegerConstantMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPIntegerConstantImpl extends CPPIntegerConstantMixin implements CPPIntegerConstant {

  public CPPIntegerConstantImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * The four accessors are independent lookups, and a caller finds the radix by testing which one
   * is non-null. For a node holding just one HEX_CONSTANT token, getHexConstant is the only
   * accessor that gives a non-null result.
   */
  @Override
  @Nullable
  public PsiElement getOctalConstant() {
    return findChildByType(CPPElementTypes.OCTAL_CONSTANT);
  }

  @Override
  @Nullable
  public PsiElement getHexConstant() {
    return findChildByType(CPPElementTypes.HEX_CONSTANT);
  }

  @Override
  @Nullable
  public PsiElement getDecimalConstant() {
    return findChildByType(CPPElementTypes.DECIMAL_CONSTANT);
  }

  @Override
  @Nullable
  public PsiElement getBinaryConstant() {
    return findChildByType(CPPElementTypes.BINARY_CONSTANT);
  }

}
