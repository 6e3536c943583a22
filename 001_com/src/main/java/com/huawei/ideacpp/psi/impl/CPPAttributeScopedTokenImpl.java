/*
 * Implements CPPAttributeScopedToken as a plain ASTWrapperPsiElement. The constructor only wraps
 * the given AST node.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeScopedToken;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPAttributeScopedTokenImpl extends ASTWrapperPsiElement implements CPPAttributeScopedToken {

  public CPPAttributeScopedTokenImpl(@NotNull ASTNode node) {
    super(node);
  }

}
