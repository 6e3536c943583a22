/*
 * Gives the designation node a PSI type on ASTWrapperPsiElement. It has no typed accessors, so its
 * children are read generically.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDesignation;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPDesignationImpl extends ASTWrapperPsiElement implements CPPDesignation {

  public CPPDesignationImpl(@NotNull ASTNode node) {
    super(node);
  }

}
