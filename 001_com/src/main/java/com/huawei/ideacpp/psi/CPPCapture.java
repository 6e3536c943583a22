/*
 * PSI node for one lambda capture, with an optional identifier, an optional initializer given as
 * either an expression or a braced list, and any macro arguments. It is also typed as a named,
 * symbol-declaring element of the current scope.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPCapture extends CPPPsiElement, CPPNamedElement, SymbolicElement, CurrentScopeSymbolDeclarator, Declarator {
  @Nullable
  CPPBracedInitList getBracedInitList();

  @Nullable
  CPPExpression getExpression();

  @Nullable
  CPPIdentifier getIdentifier();

  @NotNull
  List<CPPMacroArgument> getMacroArgumentList();
}
