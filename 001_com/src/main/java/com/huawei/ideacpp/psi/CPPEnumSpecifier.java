/*
 * Declares the PSI view of an enum specifier: optional attributes and enum base, plus lists of
 * enumerators, identifiers and simple template ids found under it. Through its super-interfaces
 * the node is also a named, navigable, stub-backed symbol. It declares into the current scope and
 * can act as a type provider.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.EnumSpecifierLike;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.stub.CPPEnumSpecifierStub;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.StubBasedPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPEnumSpecifier extends CPPPsiElement,
        CPPNamedElement,
        PsiNamedElement,
        CurrentScopeSymbolDeclarator,
        SymbolicElement,
        StubBasedPsiElement<CPPEnumSpecifierStub>,
        TypeProvider,
        EnumSpecifierLike, NavigatablePsiElement {

  @Nullable
  CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  @Nullable
  CPPEnumBase getEnumBase();

  /**
   * This list is never null, so a node without enumerator children gives an empty list rather than
   * null.
   */
  @NotNull
  List<CPPEnumerator> getEnumeratorList();

  @NotNull
  List<CPPIdentifier> getIdentifierList();

  @NotNull
  List<CPPSimpleTemplateId> getSimpleTemplateIdList();
}
