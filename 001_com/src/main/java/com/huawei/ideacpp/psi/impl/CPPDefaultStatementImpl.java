/*
 * Gives the default-statement node its own PSI class. No child accessors are declared, so all
 * behaviour comes from CPPDefaultStatementMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDefaultStatement;
import com.huawei.ideacpp.psi.mixin.CPPDefaultStatementMixin;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPDefaultStatementImpl extends CPPDefaultStatementMixin implements CPPDefaultStatement {

  public CPPDefaultStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

}
