/*
 * Implements CPPArgumentList as a plain ASTWrapperPsiElement. It declares no child accessors of
 * its own, only the constructor that takes the AST node.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPArgumentList;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPArgumentListImpl extends ASTWrapperPsiElement implements CPPArgumentList {

  public CPPArgumentListImpl(@NotNull ASTNode node) {
    super(node);
  }

}
