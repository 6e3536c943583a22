/*
 * PSI wrapper for an initializer-list node that adds no accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPInitializerList;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPInitializerListImpl extends ASTWrapperPsiElement implements CPPInitializerList {

  public CPPInitializerListImpl(@NotNull ASTNode node) {
    super(node);
  }

}
