/*
 * PSI node for one member initializer, which holds a target, expression arguments and a braced
 * init list, all read from direct children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPMemInitializer;
import com.huawei.ideacpp.psi.CPPMemInitializerTarget;
import com.huawei.ideacpp.psi.mixin.CPPMemInitializerMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPMemInitializerImpl extends CPPMemInitializerMixin implements CPPMemInitializer {

  public CPPMemInitializerImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPMemInitializerTarget getMemInitializerTarget() {
    return PsiTreeUtil.getChildOfType(this, CPPMemInitializerTarget.class);
  }

  /**
   * Expressions come back in source order, and the list is empty, not null, when there are none.
   * This lookup and getBracedInitList are separate, so a caller must check both to find the
   * initializing values.
   */
  @Override
  @NotNull
  public List<CPPExpression> getExpressionList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
  }

  @Override
  @Nullable
  public CPPBracedInitList getBracedInitList() {
    return PsiTreeUtil.getChildOfType(this, CPPBracedInitList.class);
  }

}
