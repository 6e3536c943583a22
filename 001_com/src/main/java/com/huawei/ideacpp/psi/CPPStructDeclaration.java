/*
 * Represents a struct declaration that is a NavigationItem and declares symbols into the current
 * scope. getDeclaringSymbols returns ISymbol entries and has no nullability annotation. The struct
 * declarator list is non-null, while the declaration specifiers and the attributes may be null.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.intellij.navigation.NavigationItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPStructDeclaration extends CPPPsiElement, NavigationItem, CurrentScopeSymbolDeclarator {

  List<ISymbol> getDeclaringSymbols();

  @NotNull
  List<CPPStructDeclarator> getStructDeclaratorList();

  @Nullable
  CPPDeclarationSpecifiers getDeclarationSpecifiers();

  @Nullable
  CPPAttributeSpecifierSeq getAttributeSpecifierSeq();
}
