/*
 * Exposes a PSI node for an explicit template instantiation as a set of typed lookups into its
 * direct children, one getter per kind of declaration that can appear inside it. Every getter asks
 * PsiTreeUtil.getChildOfType for the first direct child of its interface type and returns null
 * when there is none, so callers test each result rather than expecting exactly one to be set.
 * Apart from the wrapped AST node the class keeps no state, so the getters can be called in any
 * order and each call rescans the children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAliasDeclaration;
import com.huawei.ideacpp.psi.CPPAsmDefinition;
import com.huawei.ideacpp.psi.CPPAttributeDeclaration;
import com.huawei.ideacpp.psi.CPPBogusDeclaration;
import com.huawei.ideacpp.psi.CPPEmptyDeclaration;
import com.huawei.ideacpp.psi.CPPExplicitInstantiation;
import com.huawei.ideacpp.psi.CPPExplicitSpecialization;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPLinkageSpecification;
import com.huawei.ideacpp.psi.CPPMacroishDeclaration;
import com.huawei.ideacpp.psi.CPPNamespaceAliasDefinition;
import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.huawei.ideacpp.psi.CPPOpaqueEnumDeclaration;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStaticAssertDeclaration;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.CPPUsingDeclaration;
import com.huawei.ideacpp.psi.CPPUsingDirective;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPExplicitInstantiationImpl extends ASTWrapperPsiElement implements CPPExplicitInstantiation {

  /**
   * ASTWrapperPsiElement holds the node, and every getter below reads that node's children when it
   * is called, so results follow edits to the tree.
   */
  public CPPExplicitInstantiationImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPAliasDeclaration getAliasDeclaration() {
    // Only direct children are searched, so a matching declaration nested deeper, for example
    // inside a child namespace definition, is not returned here.
    return PsiTreeUtil.getChildOfType(this, CPPAliasDeclaration.class);
  }

  @Override
  @Nullable
  public CPPAsmDefinition getAsmDefinition() {
    return PsiTreeUtil.getChildOfType(this, CPPAsmDefinition.class);
  }

  @Override
  @Nullable
  public CPPAttributeDeclaration getAttributeDeclaration() {
    return PsiTreeUtil.getChildOfType(this, CPPAttributeDeclaration.class);
  }

  @Override
  @Nullable
  public CPPBogusDeclaration getBogusDeclaration() {
    return PsiTreeUtil.getChildOfType(this, CPPBogusDeclaration.class);
  }

  @Override
  @Nullable
  public CPPEmptyDeclaration getEmptyDeclaration() {
    return PsiTreeUtil.getChildOfType(this, CPPEmptyDeclaration.class);
  }

  @Override
  @Nullable
  public CPPExplicitInstantiation getExplicitInstantiation() {
    // Returns a nested instantiation child and never this element itself, because getChildOfType
    // starts its search from the children rather than from the node.
    return PsiTreeUtil.getChildOfType(this, CPPExplicitInstantiation.class);
  }

  @Override
  @Nullable
  public CPPExplicitSpecialization getExplicitSpecialization() {
    return PsiTreeUtil.getChildOfType(this, CPPExplicitSpecialization.class);
  }

  @Override
  @Nullable
  public CPPFunctionDefinition getFunctionDefinition() {
    return PsiTreeUtil.getChildOfType(this, CPPFunctionDefinition.class);
  }

  @Override
  @Nullable
  public CPPLinkageSpecification getLinkageSpecification() {
    return PsiTreeUtil.getChildOfType(this, CPPLinkageSpecification.class);
  }

  @Override
  @Nullable
  public CPPMacroishDeclaration getMacroishDeclaration() {
    // When more than one child has this type, only the first in source order is returned, and
    // later ones are reachable only through another lookup such as PsiTreeUtil.getChildrenOfType.
    return PsiTreeUtil.getChildOfType(this, CPPMacroishDeclaration.class);
  }

  @Override
  @Nullable
  public CPPNamespaceAliasDefinition getNamespaceAliasDefinition() {
    return PsiTreeUtil.getChildOfType(this, CPPNamespaceAliasDefinition.class);
  }

  @Override
  @Nullable
  public CPPNamespaceDefinition getNamespaceDefinition() {
    return PsiTreeUtil.getChildOfType(this, CPPNamespaceDefinition.class);
  }

  @Override
  @Nullable
  public CPPOpaqueEnumDeclaration getOpaqueEnumDeclaration() {
    return PsiTreeUtil.getChildOfType(this, CPPOpaqueEnumDeclaration.class);
  }

  @Override
  @Nullable
  public CPPSimpleDeclaration getSimpleDeclaration() {
    return PsiTreeUtil.getChildOfType(this, CPPSimpleDeclaration.class);
  }

  @Override
  @Nullable
  public CPPStaticAssertDeclaration getStaticAssertDeclaration() {
    return PsiTreeUtil.getChildOfType(this, CPPStaticAssertDeclaration.class);
  }

  @Override
  @Nullable
  public CPPTemplateDeclaration getTemplateDeclaration() {
    // Matching is by isInstance rather than by exact class, so a child that implements several of
    // these interfaces is returned by each matching getter.
    return PsiTreeUtil.getChildOfType(this, CPPTemplateDeclaration.class);
  }

  @Override
  @Nullable
  public CPPUsingDeclaration getUsingDeclaration() {
    return PsiTreeUtil.getChildOfType(this, CPPUsingDeclaration.class);
  }

  @Override
  @Nullable
  public CPPUsingDirective getUsingDirective() {
    // The children are walked from the first one on each call, so the cost grows with the child
    // count and nothing is cached between calls.
    return PsiTreeUtil.getChildOfType(this, CPPUsingDirective.class);
  }

}
