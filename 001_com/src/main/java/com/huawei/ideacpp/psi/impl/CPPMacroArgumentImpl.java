/*
 * PSI wrapper for a macro argument node that adds no accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPMacroArgument;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPMacroArgumentImpl extends ASTWrapperPsiElement implements CPPMacroArgument {

  public CPPMacroArgumentImpl(@NotNull ASTNode node) {
    super(node);
  }

}
