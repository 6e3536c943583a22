/*
 * Gives the goto-statement node its own PSI class. It declares no child accessors, so all
 * behaviour comes from CPPGotoStatementMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPGotoStatement;
import com.huawei.ideacpp.psi.mixin.CPPGotoStatementMixin;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPGotoStatementImpl extends CPPGotoStatementMixin implements CPPGotoStatement {

  public CPPGotoStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

}
