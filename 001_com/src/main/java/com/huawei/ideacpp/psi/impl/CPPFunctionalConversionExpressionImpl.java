/*
 * Wraps a functional-conversion expression node and exposes the type being converted to. The
 * converted operand has no typed getter in this class.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPFunctionalConversionExpression;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.mixin.CPPFunctionalConversionExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPFunctionalConversionExpressionImpl extends CPPFunctionalConversionExpressionMixin implements CPPFunctionalConversionExpression {

  public CPPFunctionalConversionExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Three getters cover the forms the type may take. A node holding only a CPPBuiltinType child
   * returns it here and null from getNamedType and getDecltypeSpecifier.
   */
  @Override
  @Nullable
  public CPPBuiltinType getBuiltinType() {
    return PsiTreeUtil.getChildOfType(this, CPPBuiltinType.class);
  }

  @Override
  @Nullable
  public CPPNamedType getNamedType() {
    return PsiTreeUtil.getChildOfType(this, CPPNamedType.class);
  }

  @Override
  @Nullable
  public CPPDecltypeSpecifier getDecltypeSpecifier() {
    return PsiTreeUtil.getChildOfType(this, CPPDecltypeSpecifier.class);
  }

}
