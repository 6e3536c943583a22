/*
 * Plain PSI wrapper for a using directive, with no accessors beyond the generic AST wrapper it
 * extends.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPUsingDirective;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPUsingDirectiveImpl extends ASTWrapperPsiElement implements CPPUsingDirective {

  public CPPUsingDirectiveImpl(@NotNull ASTNode node) {
    super(node);
  }

}
