/*
 * Backs CPPAmbiguousDeclOrFunction with a plain ASTWrapperPsiElement. The constructor just hands
 * the AST node to the wrapper, and no child accessors are added.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAmbiguousDeclOrFunction;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPAmbiguousDeclOrFunctionImpl extends ASTWrapperPsiElement implements CPPAmbiguousDeclOrFunction {

  public CPPAmbiguousDeclOrFunctionImpl(@NotNull ASTNode node) {
    super(node);
  }

}
