/*
 * Exposes the parts of a parsed C++ namespace definition as typed PSI views, each found by
 * scanning this element's direct children with PsiTreeUtil. No state is cached, so every call
 * walks the children again and reflects the current tree. List getters return every matching child
 * in source order and never return null. Single getters return the first match or null. Only
 * direct children are scanned, so a declaration wrapped by another child node is reached only
 * through that wrapper.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAliasDeclaration;
import com.huawei.ideacpp.psi.CPPAsmDefinition;
import com.huawei.ideacpp.psi.CPPAttributeDeclaration;
import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPBogusDeclaration;
import com.huawei.ideacpp.psi.CPPEmptyDeclaration;
import com.huawei.ideacpp.psi.CPPExplicitInstantiation;
import com.huawei.ideacpp.psi.CPPExplicitSpecialization;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdentifier;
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
import com.huawei.ideacpp.psi.mixin.CPPNamespaceDefinitionMixin;
import com.huawei.ideacpp.psi.stub.CPPNamespaceDefinitionElementType;
import com.huawei.ideacpp.psi.stub.CPPNamespaceDefinitionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPNamespaceDefinitionImpl extends CPPNamespaceDefinitionMixin implements CPPNamespaceDefinition {

  /**
   * Wraps a node produced by parsing the file.
   */
  public CPPNamespaceDefinitionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Builds the element from a stub and its element type; the getters below still read PSI children
   * rather than stub data.
   */
  public CPPNamespaceDefinitionImpl(CPPNamespaceDefinitionStub stub, CPPNamespaceDefinitionElementType nodeType) {
    super(stub, nodeType);
  }

  @Override
  @NotNull
  public List<CPPUsingDirective> getUsingDirectiveList() {
    // Returns an empty list, not null, when the namespace holds no using directives.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPUsingDirective.class);
  }

  @Override
  @NotNull
  public List<CPPUsingDeclaration> getUsingDeclarationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPUsingDeclaration.class);
  }

  @Override
  @NotNull
  public List<CPPTemplateDeclaration> getTemplateDeclarationList() {
    // A function written inside a template declaration is a child of that template node, so it is
    // listed here and not in getFunctionDefinitionList.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPTemplateDeclaration.class);
  }

  @Override
  @NotNull
  public List<CPPStaticAssertDeclaration> getStaticAssertDeclarationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPStaticAssertDeclaration.class);
  }

  @Override
  @NotNull
  public List<CPPSimpleDeclaration> getSimpleDeclarationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPSimpleDeclaration.class);
  }

  @Override
  @NotNull
  public List<CPPOpaqueEnumDeclaration> getOpaqueEnumDeclarationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPOpaqueEnumDeclaration.class);
  }

  @Override
  @NotNull
  public List<CPPNamespaceDefinition> getNamespaceDefinitionList() {
    // Lists namespaces nested directly inside this one; this element is not included, and deeper
    // levels are reached by calling this again on each result.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPNamespaceDefinition.class);
  }

  @Override
  @NotNull
  public List<CPPNamespaceAliasDefinition> getNamespaceAliasDefinitionList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPNamespaceAliasDefinition.class);
  }

  @Override
  @NotNull
  public List<CPPMacroishDeclaration> getMacroishDeclarationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPMacroishDeclaration.class);
  }

  @Override
  @NotNull
  public List<CPPLinkageSpecification> getLinkageSpecificationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPLinkageSpecification.class);
  }

  @Override
  @Nullable
  public CPPIdentifier getIdentifier() {
    // Only the first CPPIdentifier child is returned; the result is null when the definition has
    // no identifier child.
    return PsiTreeUtil.getChildOfType(this, CPPIdentifier.class);
  }

  @Override
  @NotNull
  public List<CPPFunctionDefinition> getFunctionDefinitionList() {
    // With three plain functions and one templated function as children, this returns three items,
    // because the templated one sits under its template declaration.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPFunctionDefinition.class);
  }

  @Override
  @NotNull
  public List<CPPAliasDeclaration> getAliasDeclarationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPAliasDeclaration.class);
  }

  @Override
  @NotNull
  public List<CPPAsmDefinition> getAsmDefinitionList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPAsmDefinition.class);
  }

  @Override
  @NotNull
  public List<CPPAttributeDeclaration> getAttributeDeclarationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPAttributeDeclaration.class);
  }

  @Override
  @Nullable
  public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
    // Returns only the first attribute specifier sequence child; any later one cannot be reached
    // through this getter.
    return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
  }

  @Override
  @NotNull
  public List<CPPBogusDeclaration> getBogusDeclarationList() {
    // Callers walking all contents must include this list too, since its children appear in none
    // of the other typed lists above unless they also implement those types.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPBogusDeclaration.class);
  }

  @Override
  @NotNull
  public List<CPPEmptyDeclaration> getEmptyDeclarationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPEmptyDeclaration.class);
  }

  @Override
  @NotNull
  public List<CPPExplicitInstantiation> getExplicitInstantiationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExplicitInstantiation.class);
  }

  @Override
  @NotNull
  public List<CPPExplicitSpecialization> getExplicitSpecializationList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExplicitSpecialization.class);
  }

}
