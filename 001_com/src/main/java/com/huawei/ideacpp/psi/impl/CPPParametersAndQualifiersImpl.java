/*
 * Wraps a node that holds parameters together with trailing qualifiers, and gives typed access to
 * each part by scanning direct children. The parameter type list is required. Attributes, the
 * dynamic exception and noexcept specifications, and the ref qualifier are optional single parts.
 * Declaration prefixes and type qualifiers can repeat, so they come back as lists.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPDeclarationPrefix;
import com.huawei.ideacpp.psi.CPPDynamicExceptionSpecification;
import com.huawei.ideacpp.psi.CPPNoexceptSpecification;
import com.huawei.ideacpp.psi.CPPParameterTypeList;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPRefQualifier;
import com.huawei.ideacpp.psi.CPPTypeQualifier;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPParametersAndQualifiersImpl extends ASTWrapperPsiElement implements CPPParametersAndQualifiers {

  public CPPParametersAndQualifiersImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Single-part getters return the first direct child of their type, or null. List getters return
   * every direct child of their type in tree order, and an empty list when there is none.
   */
  @Nullable
  @Override
  public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
    return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
  }

  @NotNull
  @Override
  public List<CPPDeclarationPrefix> getDeclarationPrefixList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPDeclarationPrefix.class);
  }

  @Nullable
  @Override
  public CPPDynamicExceptionSpecification getDynamicExceptionSpecification() {
    return PsiTreeUtil.getChildOfType(this, CPPDynamicExceptionSpecification.class);
  }

  @Nullable
  @Override
  public CPPNoexceptSpecification getNoexceptSpecification() {
    return PsiTreeUtil.getChildOfType(this, CPPNoexceptSpecification.class);
  }

  /**
   * This lookup is routed through notNullChild, so a node lacking a parameter type list is never
   * reported as null.
   */
  @NotNull
  @Override
  public CPPParameterTypeList getParameterTypeList() {
    return notNullChild(PsiTreeUtil.getChildOfType(this, CPPParameterTypeList.class));
  }

  @Nullable
  @Override
  public CPPRefQualifier getRefQualifier() {
    return PsiTreeUtil.getChildOfType(this, CPPRefQualifier.class);
  }

  @NotNull
  @Override
  public List<CPPTypeQualifier> getTypeQualifierList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPTypeQualifier.class);
  }

}
