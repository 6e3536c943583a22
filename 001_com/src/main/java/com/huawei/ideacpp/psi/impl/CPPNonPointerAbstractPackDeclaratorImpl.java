/*
 * Binds a non-pointer abstract pack declarator node to its interface, with no accessors of its
 * own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPNonPointerAbstractPackDeclarator;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPNonPointerAbstractPackDeclaratorImpl extends ASTWrapperPsiElement implements CPPNonPointerAbstractPackDeclarator {

  public CPPNonPointerAbstractPackDeclaratorImpl(@NotNull ASTNode node) {
    super(node);
  }

}
