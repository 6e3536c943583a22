/*
 * Gives the declaration-list node a PSI type on ASTWrapperPsiElement. It adds no accessors, so its
 * children are read through generic PSI calls.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDeclarationList;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPDeclarationListImpl extends ASTWrapperPsiElement implements CPPDeclarationList {

  public CPPDeclarationListImpl(@NotNull ASTNode node) {
    super(node);
  }

}
