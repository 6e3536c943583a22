/*
 * Wraps an operator function id node as a plain AST-backed PSI element with no accessors of its
 * own; all its behaviour comes from ASTWrapperPsiElement.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPOperatorFunctionId;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPOperatorFunctionIdImpl extends ASTWrapperPsiElement implements CPPOperatorFunctionId {

  public CPPOperatorFunctionIdImpl(@NotNull ASTNode node) {
    super(node);
  }

}
