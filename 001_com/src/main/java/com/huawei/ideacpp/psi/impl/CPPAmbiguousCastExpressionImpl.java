/*
 * Models an ambiguous cast expression on the generic expression base. Its two getters expose the
 * call case and the prefix-or-infix case as optional direct children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAmbiguousCastExpression;
import com.huawei.ideacpp.psi.CPPAmbiguousCastExpressionCallCase;
import com.huawei.ideacpp.psi.CPPAmbiguousCastExpressionPrefixOrInfixCase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPAmbiguousCastExpressionImpl extends CPPExpressionImpl implements CPPAmbiguousCastExpression {

  public CPPAmbiguousCastExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPAmbiguousCastExpressionCallCase getAmbiguousCastExpressionCallCase() {
    // Returns null when the call case is not a direct child. Together with the prefix-or-infix
    // getter below, this lets a caller tell which form the node holds by which lookup returns
    // non-null.
    return PsiTreeUtil.getChildOfType(this, CPPAmbiguousCastExpressionCallCase.class);
  }

  @Override
  @Nullable
  public CPPAmbiguousCastExpressionPrefixOrInfixCase getAmbiguousCastExpressionPrefixOrInfixCase() {
    return PsiTreeUtil.getChildOfType(this, CPPAmbiguousCastExpressionPrefixOrInfixCase.class);
  }

}
