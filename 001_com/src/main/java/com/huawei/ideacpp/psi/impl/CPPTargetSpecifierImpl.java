/*
 * Binds a target specifier node to its interface, with no accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPTargetSpecifier;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPTargetSpecifierImpl extends ASTWrapperPsiElement implements CPPTargetSpecifier {

  public CPPTargetSpecifierImpl(@NotNull ASTNode node) {
    super(node);
  }

}
