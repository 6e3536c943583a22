/*
 * Describes a class or struct specifier as a named, stub-backed, navigable symbol that also
 * provides a type and declares symbols into its current scope. Identifiers and simple template ids
 * come as non-null lists that may be empty. The base clause, the attributes and the body are
 * nullable, so a specifier without a body yields null from getStructBody.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.ClassHeadTokenTypes;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.stub.CPPStructSpecifierStub;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.StubBasedPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPStructSpecifier extends CPPPsiElement, CPPNamedElement, PsiNamedElement, ClassHeadTokenTypes, CurrentScopeSymbolDeclarator, SymbolicElement, TypeProvider, StructSpecifierLike, StubBasedPsiElement<CPPStructSpecifierStub>, NavigatablePsiElement {

  @Nullable
  CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  @Override
  @Nullable
  CPPBaseClause getBaseClause();

  @NotNull
  List<CPPIdentifier> getIdentifierList();

  @NotNull
  List<CPPSimpleTemplateId> getSimpleTemplateIdList();

  @Nullable
  CPPStructBody getStructBody();



}
