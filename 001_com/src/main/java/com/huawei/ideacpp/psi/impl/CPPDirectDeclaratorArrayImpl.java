/*
 * Gives the direct-declarator array-suffix node a PSI type on ASTWrapperPsiElement, with no typed
 * accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDirectDeclaratorArray;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPDirectDeclaratorArrayImpl extends ASTWrapperPsiElement implements CPPDirectDeclaratorArray {

  public CPPDirectDeclaratorArrayImpl(@NotNull ASTNode node) {
    super(node);
  }

}
