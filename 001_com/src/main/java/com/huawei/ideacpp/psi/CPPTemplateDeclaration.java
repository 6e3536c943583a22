/*
 * Represents a template declaration as a named, navigable element that declares symbols into the
 * current scope. getSymbolKind is annotated non-null. The template parameter list, the simple
 * declaration and the function definition may each be null, so callers must check for each form.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.intellij.navigation.NavigationItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPTemplateDeclaration extends CPPPsiElement, NavigationItem, CurrentScopeSymbolDeclarator, CPPNamedElement {

  @NotNull
  SymbolKind getSymbolKind();

  @Nullable
  CPPSimpleDeclaration getSimpleDeclaration();

  @Nullable
  CPPTemplateParameterList getTemplateParameterList();

  @Nullable
  CPPFunctionDefinition getFunctionDefinition();
}
