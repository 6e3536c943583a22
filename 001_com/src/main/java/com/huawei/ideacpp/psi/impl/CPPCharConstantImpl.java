/*
 * Implements CPPCharConstant on top of CPPCharConstantMixin and adds nothing beyond the
 * constructor that takes the AST node.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPCharConstant;
import com.huawei.ideacpp.psi.mixin.CPPCharConstantMixin;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPCharConstantImpl extends CPPCharConstantMixin implements CPPCharConstant {

  public CPPCharConstantImpl(@NotNull ASTNode node) {
    super(node);
  }

}
