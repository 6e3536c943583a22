/*
 * Binds a this expression node to its interface; all behaviour comes from its base class.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPThisExpression;
import com.huawei.ideacpp.psi.mixin.CPPThisExpressionMixin;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPThisExpressionImpl extends CPPThisExpressionMixin implements CPPThisExpression {

  public CPPThisExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

}
