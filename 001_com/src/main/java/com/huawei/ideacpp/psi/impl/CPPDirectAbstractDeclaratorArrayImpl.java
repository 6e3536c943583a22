/*
 * Gives the abstract-declarator array-suffix node a PSI type on ASTWrapperPsiElement. It has no
 * typed accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDirectAbstractDeclaratorArray;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPDirectAbstractDeclaratorArrayImpl extends ASTWrapperPsiElement implements CPPDirectAbstractDeclaratorArray {

  public CPPDirectAbstractDeclaratorArrayImpl(@NotNull ASTNode node) {
    super(node);
  }

}
