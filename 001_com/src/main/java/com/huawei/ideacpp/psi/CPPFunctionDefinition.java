/*
 * Declares the PSI view of a function definition: a required function declarator, an optional
 * prefix, specifiers, attributes, target specifier, member-initializer clause, declaration list
 * and body, and a list of catch handlers. It is a named, navigable, stub-backed symbol that
 * declares into the current scope. It is also a Scope, a FunctionishDefinition and a Declarator.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.stub.CPPFunctionDefinitionStub;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.Scope;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.StubBasedPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPFunctionDefinition extends CPPPsiElement,
        CPPNamedElement,
        PsiNamedElement,
        StubBasedPsiElement<CPPFunctionDefinitionStub>,
        NavigatablePsiElement,
        CurrentScopeSymbolDeclarator, Scope, FunctionishDefinition, Declarator, SymbolicElement {

  @Nullable
  CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  /**
   * Never null; the list is empty when the definition has no catch handler children.
   */
  @NotNull
  List<CPPCatchHandler> getCatchHandlerList();

  @Nullable
  CPPCompoundStatement getCompoundStatement();

  @Nullable
  CPPDeclarationList getDeclarationList();

  @Nullable
  CPPDeclarationPrefix getDeclarationPrefix();

  @Nullable
  CPPDeclarationSpecifiers getDeclarationSpecifiers();

  /**
   * Apart from the handler list, this is the only child guaranteed non-null.
   */
  @NotNull
  CPPFunctionDeclarator getFunctionDeclarator();

  @Nullable
  CPPMemInitializerClause getMemInitializerClause();

  @Nullable
  CPPTargetSpecifier getTargetSpecifier();
}
