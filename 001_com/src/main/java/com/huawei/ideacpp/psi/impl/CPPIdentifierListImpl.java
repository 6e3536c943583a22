/*
 * PSI wrapper for an identifier-list node that adds no accessors, so its children are reached only
 * through inherited tree methods.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPIdentifierList;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPIdentifierListImpl extends ASTWrapperPsiElement implements CPPIdentifierList {

  public CPPIdentifierListImpl(@NotNull ASTNode node) {
    super(node);
  }

}
