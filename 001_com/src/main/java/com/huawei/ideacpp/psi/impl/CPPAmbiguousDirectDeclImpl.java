/*
 * Backs CPPAmbiguousDirectDecl with a plain ASTWrapperPsiElement. Only the node constructor is
 * defined, so all behaviour comes from the wrapper base.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAmbiguousDirectDecl;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPAmbiguousDirectDeclImpl extends ASTWrapperPsiElement implements CPPAmbiguousDirectDecl {

  public CPPAmbiguousDirectDeclImpl(@NotNull ASTNode node) {
    super(node);
  }

}
