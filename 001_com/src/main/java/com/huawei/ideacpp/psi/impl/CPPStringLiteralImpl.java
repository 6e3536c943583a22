/*
 * Binds a string-literal node to its typed interface, with all behaviour coming from the mixin
 * superclass it extends.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPStringLiteral;
import com.huawei.ideacpp.psi.mixin.CPPStringLiteralMixin;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPStringLiteralImpl extends CPPStringLiteralMixin implements CPPStringLiteral {

  public CPPStringLiteralImpl(@NotNull ASTNode node) {
    super(node);
  }

}
