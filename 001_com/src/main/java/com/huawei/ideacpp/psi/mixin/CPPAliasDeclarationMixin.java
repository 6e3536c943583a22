/*
 * Makes a C++ alias declaration a symbol declared in the current scope. It contributes one Symbol
 * of kind ALIAS that wraps this element and is named by its identifier.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPAliasDeclaration;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPAliasDeclarationMixin extends ASTWrapperPsiElement implements CurrentScopeSymbolDeclarator, SymbolicElement, CPPAliasDeclaration {
  public CPPAliasDeclarationMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public List<ISymbol> getDeclaringSymbols() {
    // The list always holds exactly one symbol, built around this element, so lookups that reach
    // it land on the alias declaration.
    return Symbol.listFrom(new Symbol(this));
  }

  @NotNull
  @Override
  public SymbolKind getSymbolKind() {
    return SymbolKind.ALIAS;
  }

  @Nullable
  @Override
  public CPPName getCPPName() {
    // The name is taken directly from the identifier child's own CPPName.
    return getIdentifier().getCPPName();
  }
}
