/*
 * Binds a noexcept expression node to its interface; all behaviour comes from its base class.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPNoexceptExpression;
import com.huawei.ideacpp.psi.mixin.CPPNoexceptExpressionMixin;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPNoexceptExpressionImpl extends CPPNoexceptExpressionMixin implements CPPNoexceptExpression {

  public CPPNoexceptExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

}
