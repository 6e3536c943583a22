/*
 * Wraps a CPPBraceInitedObjectExpression node, with extra behaviour from its mixin, and exposes
 * its single required brace-initialised object child.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBraceInitedObject;
import com.huawei.ideacpp.psi.CPPBraceInitedObjectExpression;
import com.huawei.ideacpp.psi.mixin.CPPBraceInitedObjectExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class CPPBraceInitedObjectExpressionImpl extends CPPBraceInitedObjectExpressionMixin implements CPPBraceInitedObjectExpression {

  public CPPBraceInitedObjectExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public CPPBraceInitedObject getBraceInitedObject() {
    // Only a direct child is found, not a deeper one; notNullChild guards the @NotNull result, so
    // callers may skip a null check.
    return notNullChild(PsiTreeUtil.getChildOfType(this, CPPBraceInitedObject.class));
  }

}
