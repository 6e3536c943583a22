/*
 * Binds a CPPBooleanLiteral node to its mixin, which supplies all the behaviour; this class only
 * forwards the node to it.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBooleanLiteral;
import com.huawei.ideacpp.psi.mixin.CPPBooleanLiteralMixin;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPBooleanLiteralImpl extends CPPBooleanLiteralMixin implements CPPBooleanLiteral {

  public CPPBooleanLiteralImpl(@NotNull ASTNode node) {
    super(node);
  }

}
