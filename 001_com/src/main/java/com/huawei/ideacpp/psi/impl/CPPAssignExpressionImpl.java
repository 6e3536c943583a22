/*
 * Implements CPPAssignExpression over CPPAssignExpressionMixin. It exposes the node's direct
 * children either as one optional braced init list or as the list of all operand expressions.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAssignExpression;
import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.mixin.CPPAssignExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPAssignExpressionImpl extends CPPAssignExpressionMixin implements CPPAssignExpression {

  public CPPAssignExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPBracedInitList getBracedInitList() {
    // Returns the first direct CPPBracedInitList child, or null when no braced initializer appears
    // directly under this node.
    return PsiTreeUtil.getChildOfType(this, CPPBracedInitList.class);
  }

  @Override
  @NotNull
  public List<CPPExpression> getExpressionList() {
    // Collects every direct CPPExpression child in document order into a new list on each call.
    // The list is empty, not null, when there are none, and it does not include nested
    // descendants.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
  }

}
