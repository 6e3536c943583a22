/*
 * Backs CPPAmbiguousDeclOrMultiply with a plain ASTWrapperPsiElement around the given AST node. It
 * declares no extra accessors or state of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAmbiguousDeclOrMultiply;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPAmbiguousDeclOrMultiplyImpl extends ASTWrapperPsiElement implements CPPAmbiguousDeclOrMultiply {

  public CPPAmbiguousDeclOrMultiplyImpl(@NotNull ASTNode node) {
    super(node);
  }

}
