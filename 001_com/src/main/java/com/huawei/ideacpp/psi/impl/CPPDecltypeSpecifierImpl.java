/*
 * Wraps a decltype-specifier node and exposes the expression it contains.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.mixin.CPPDecltypeSpecifierMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPDecltypeSpecifierImpl extends CPPDecltypeSpecifierMixin implements CPPDecltypeSpecifier {

  public CPPDecltypeSpecifierImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Returns the first direct expression child, or null when no expression child was parsed.
   */
  @Override
  @Nullable
  public CPPExpression getExpression() {
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

}
