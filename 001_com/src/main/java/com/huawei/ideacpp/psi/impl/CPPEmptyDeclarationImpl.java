/*
 * Gives the empty-declaration node a PSI type on ASTWrapperPsiElement. It declares no accessors
 * and adds no behaviour.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPEmptyDeclaration;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPEmptyDeclarationImpl extends ASTWrapperPsiElement implements CPPEmptyDeclaration {

  public CPPEmptyDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

}
