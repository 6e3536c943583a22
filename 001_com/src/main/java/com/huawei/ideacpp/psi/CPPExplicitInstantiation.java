/*
 * Node offering one nullable getter for each declaration kind: alias, asm, attribute, bogus,
 * empty, function definition, linkage, macro-like, namespace, opaque enum, simple, static assert,
 * template, using declaration and using directive. No getter is annotated as required, so a
 * consumer finds the wrapped declaration by testing the results for non-null. Because the set
 * includes this node's own type, nesting is possible.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPExplicitInstantiation extends CPPPsiElement {

  @Nullable
  CPPAliasDeclaration getAliasDeclaration();

  @Nullable
  CPPAsmDefinition getAsmDefinition();

  @Nullable
  CPPAttributeDeclaration getAttributeDeclaration();

  @Nullable
  CPPBogusDeclaration getBogusDeclaration();

  @Nullable
  CPPEmptyDeclaration getEmptyDeclaration();

  /**
   * Returns the same node type, so nodes can chain; recursive walkers must stop when this returns
   * null.
   */
  @Nullable
  CPPExplicitInstantiation getExplicitInstantiation();

  @Nullable
  CPPExplicitSpecialization getExplicitSpecialization();

  @Nullable
  CPPFunctionDefinition getFunctionDefinition();

  @Nullable
  CPPLinkageSpecification getLinkageSpecification();

  @Nullable
  CPPMacroishDeclaration getMacroishDeclaration();

  @Nullable
  CPPNamespaceAliasDefinition getNamespaceAliasDefinition();

  @Nullable
  CPPNamespaceDefinition getNamespaceDefinition();

  @Nullable
  CPPOpaqueEnumDeclaration getOpaqueEnumDeclaration();

  @Nullable
  CPPSimpleDeclaration getSimpleDeclaration();

  @Nullable
  CPPStaticAssertDeclaration getStaticAssertDeclaration();

  @Nullable
  CPPTemplateDeclaration getTemplateDeclaration();

  @Nullable
  CPPUsingDeclaration getUsingDeclaration();

  @Nullable
  CPPUsingDirective getUsingDirective();
}
