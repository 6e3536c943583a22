/*
 * PSI node for a labeled statement that declares no accessors here and relies on what it inherits.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPLabeledStatement;
import com.huawei.ideacpp.psi.mixin.CPPLabeledStatementMixin;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPLabeledStatementImpl extends CPPLabeledStatementMixin implements CPPLabeledStatement {

  public CPPLabeledStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

}
