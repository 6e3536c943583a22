/*
 * Wraps an access specifier AST node as a PSI element that takes all its behaviour from the
 * inherited mixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAccessSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPAccessSpecifierMixin;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPAccessSpecifierImpl extends CPPAccessSpecifierMixin implements CPPAccessSpecifier {

  public CPPAccessSpecifierImpl(@NotNull ASTNode node) {
    super(node);
  }

}
