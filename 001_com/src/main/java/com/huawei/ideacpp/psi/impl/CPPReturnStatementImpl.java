/*
 * Wraps a parsed statement node and exposes its value as either a braced initializer list or an
 * expression, each found among direct children; the mixin superclass supplies the rest of its
 * behaviour.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPReturnStatement;
import com.huawei.ideacpp.psi.mixin.CPPReturnStatementMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPReturnStatementImpl extends CPPReturnStatementMixin implements CPPReturnStatement {

  public CPPReturnStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPBracedInitList getBracedInitList() {
    // Returns the first direct braced-list child or null.
    return PsiTreeUtil.getChildOfType(this, CPPBracedInitList.class);
  }

  @Override
  @Nullable
  public CPPExpression getExpression() {
    // Both getters can return null at once when neither kind of child is present, so callers must
    // check each before use.
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

}
