/*
 * Implements CPPAttributeArgumentClause as a plain ASTWrapperPsiElement. The constructor only
 * passes the AST node to the base class.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeArgumentClause;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPAttributeArgumentClauseImpl extends ASTWrapperPsiElement implements CPPAttributeArgumentClause {

  public CPPAttributeArgumentClauseImpl(@NotNull ASTNode node) {
    super(node);
  }

}
