/*
 * Binds a throw expression node to its interface; all behaviour comes from its base class.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPThrowExpression;
import com.huawei.ideacpp.psi.mixin.CPPThrowExpressionMixin;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPThrowExpressionImpl extends CPPThrowExpressionMixin implements CPPThrowExpression {

  public CPPThrowExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

}
