/*
 * Gives a new expression typed access to its clause; its other behaviour comes from its base
 * class.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPNewClause;
import com.huawei.ideacpp.psi.CPPNewExpression;
import com.huawei.ideacpp.psi.mixin.CPPNewExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPNewExpressionImpl extends CPPNewExpressionMixin implements CPPNewExpression {

  public CPPNewExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPNewClause getNewClause() {
    // Returns the first CPPNewClause direct child, or null when there is none, so callers must
    // check for null before reading the type.
    return PsiTreeUtil.getChildOfType(this, CPPNewClause.class);
  }

}
