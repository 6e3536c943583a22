/*
 * Implements CPPAsmDefinition as a plain ASTWrapperPsiElement with only the node constructor and
 * no child accessors.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAsmDefinition;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPAsmDefinitionImpl extends ASTWrapperPsiElement implements CPPAsmDefinition {

  public CPPAsmDefinitionImpl(@NotNull ASTNode node) {
    super(node);
  }

}
