/*
 * Gives the designator node a PSI type on ASTWrapperPsiElement. It has no accessors of its own, so
 * its children are read generically.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDesignator;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPDesignatorImpl extends ASTWrapperPsiElement implements CPPDesignator {

  public CPPDesignatorImpl(@NotNull ASTNode node) {
    super(node);
  }

}
