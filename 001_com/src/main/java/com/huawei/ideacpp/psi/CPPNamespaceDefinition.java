/*
 * Defines the PSI view of a C++ namespace definition: a named, navigable element that declares
 * symbols into its own scope and can be backed by a CPPNamespaceDefinitionStub instead of a full
 * parse tree. Each kind of declaration that can appear in the namespace body has its own list
 * accessor. Every list is non-null and may be empty, so callers iterate it without null checks.
 * Single optional parts, such as the name and the attribute sequence, come back as nullable
 * values.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.stub.CPPNamespaceDefinitionStub;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.StubBasedPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPNamespaceDefinition extends CPPPsiElement, CPPNamedElement, CurrentScopeSymbolDeclarator, NavigatablePsiElement, SymbolicElement, StubBasedPsiElement<CPPNamespaceDefinitionStub> {

  @NotNull
  List<CPPAliasDeclaration> getAliasDeclarationList();

  @NotNull
  List<CPPAsmDefinition> getAsmDefinitionList();

  @NotNull
  List<CPPAttributeDeclaration> getAttributeDeclarationList();

  @Nullable
  CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  @NotNull
  List<CPPBogusDeclaration> getBogusDeclarationList();

  @NotNull
  List<CPPEmptyDeclaration> getEmptyDeclarationList();

  @NotNull
  List<CPPExplicitInstantiation> getExplicitInstantiationList();

  @NotNull
  List<CPPExplicitSpecialization> getExplicitSpecializationList();

  @NotNull
  List<CPPFunctionDefinition> getFunctionDefinitionList();

  /**
   * Nullable because a namespace definition may have no identifier, so code that reads its name
   * must handle null.
   */
  @Nullable
  CPPIdentifier getIdentifier();

  @NotNull
  List<CPPLinkageSpecification> getLinkageSpecificationList();

  @NotNull
  List<CPPMacroishDeclaration> getMacroishDeclarationList();

  @NotNull
  List<CPPNamespaceAliasDefinition> getNamespaceAliasDefinitionList();

  /**
   * Namespaces nested inside this one come back through the same interface, so walking a namespace
   * tree means calling this accessor again on each result.
   */
  @NotNull
  List<CPPNamespaceDefinition> getNamespaceDefinitionList();

  @NotNull
  List<CPPOpaqueEnumDeclaration> getOpaqueEnumDeclarationList();

  @NotNull
  List<CPPSimpleDeclaration> getSimpleDeclarationList();

  @NotNull
  List<CPPStaticAssertDeclaration> getStaticAssertDeclarationList();

  @NotNull
  List<CPPTemplateDeclaration> getTemplateDeclarationList();

  @NotNull
  List<CPPUsingDeclaration> getUsingDeclarationList();

  @NotNull
  List<CPPUsingDirective> getUsingDirectiveList();

}
