/*
 * Represents a simple declaration that also declares symbols into the current scope. Of its
 * getters, only the one for declaration specifiers is annotated non-null. The attribute sequence,
 * declaration prefix, init-declarator list and target specifier may all be null.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPSimpleDeclaration extends CPPPsiElement, CurrentScopeSymbolDeclarator {

  @Nullable
  CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  @Nullable
  CPPDeclarationPrefix getDeclarationPrefix();

  @NotNull
  CPPDeclarationSpecifiers getDeclarationSpecifiers();

  @Nullable
  CPPInitDeclaratorList getInitDeclaratorList();

  @Nullable
  CPPTargetSpecifier getTargetSpecifier();
}
