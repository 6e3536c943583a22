/*
 * Goto statement node that adds nothing beyond the AST-wrapping constructor, so its behaviour
 * comes from ASTWrapperPsiElement and CPPGotoStatement.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPGotoStatement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

abstract public class CPPGotoStatementMixin extends ASTWrapperPsiElement
  implements CPPGotoStatement {

  public CPPGotoStatementMixin(@NotNull final ASTNode node) {
    super(node);
  }
}
