/*
 * Expression node with three optional token getters, one each for plain, exponent and hex floating
 * forms; callers test which one is non-null.
 */
package com.huawei.ideacpp.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CPPFloatConstant extends CPPExpression {

  @Nullable
  PsiElement getFloatingConstant();

  @Nullable
  PsiElement getFloatingExpConstant();

  @Nullable
  PsiElement getFloatingHexConstant();
}
