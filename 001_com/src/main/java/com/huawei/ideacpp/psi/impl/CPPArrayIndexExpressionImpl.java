/*
 * Implements CPPArrayIndexExpression over CPPArrayIndexExpressionMixin. Each child accessor scans
 * only the direct PSI children and returns the first element of the requested type.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPArrayIndexExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIndexer;
import com.huawei.ideacpp.psi.mixin.CPPArrayIndexExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPArrayIndexExpressionImpl extends CPPArrayIndexExpressionMixin implements CPPArrayIndexExpression {

  public CPPArrayIndexExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPExpression getExpression() {
    // Returns the first direct child that is a CPPExpression, or null if there is none. Deeper
    // descendants are not searched.
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

  @Override
  @Nullable
  public CPPIndexer getIndexer() {
    // Uses the same direct-child lookup for a CPPIndexer, which yields null when none is present.
    return PsiTreeUtil.getChildOfType(this, CPPIndexer.class);
  }

}
