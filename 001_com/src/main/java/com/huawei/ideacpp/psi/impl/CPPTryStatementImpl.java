/*
 * PSI node for a try statement; it adds only the AST-node constructor, and all other behaviour
 * comes from the mixin superclass.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPTryStatement;
import com.huawei.ideacpp.psi.mixin.CPPTryStatementMixin;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPTryStatementImpl extends CPPTryStatementMixin implements CPPTryStatement {

  public CPPTryStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

}
