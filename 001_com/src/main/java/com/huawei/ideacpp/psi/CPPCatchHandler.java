/*
 * PSI node for a catch handler that is itself a Scope, with an optional exception declaration and
 * an optional body block.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.Scope;

import org.jetbrains.annotations.Nullable;

public interface CPPCatchHandler extends CPPPsiElement, Scope {
  @Nullable
  CPPCompoundStatement getCompoundStatement();

  @Nullable
  CPPExceptionDeclaration getExceptionDeclaration();
}
