/*
 * Node that declares a symbol in the current scope and acts as a symbolic element. Its identifier
 * and CPPName may both be null, so symbol code must guard them, while getSymbolKind is annotated
 * never null. This differs from CPPAliasDeclaration, where the identifier is required.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPNamespaceAliasDefinition extends CPPPsiElement, CurrentScopeSymbolDeclarator, SymbolicElement {

  @Nullable
  CPPName getCPPName();

  @Nullable
  CPPIdentifier getIdentifier();

  @NotNull
  SymbolKind getSymbolKind();
}
