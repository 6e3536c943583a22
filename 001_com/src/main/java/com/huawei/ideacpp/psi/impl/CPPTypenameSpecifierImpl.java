/*
 * PSI element for a typename specifier that exposes its identifier and template-id children,
 * builds its name from all of its children, and derives its type by resolving a reference to the
 * named entity.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPSimpleTemplateId;
import com.huawei.ideacpp.psi.CPPTypenameSpecifier;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.references.CPPTypenameSpecifierReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPTypenameSpecifierImpl extends ASTWrapperPsiElement implements CPPTypenameSpecifier {

  public CPPTypenameSpecifierImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<CPPSimpleTemplateId> getSimpleTemplateIdList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPSimpleTemplateId.class);
  }

  @Override
  @NotNull
  public List<CPPIdentifier> getIdentifierList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPIdentifier.class);
  }

  @Override
  @Nullable
  public CPPName getCPPName() {
    // The name is assembled from all direct children taken together, and null is returned when
    // they do not form a name.
    return CPPName.fromChildren(getChildren());
  }

  @Override
  @Nullable
  public CPPType asType() {
    // The type is derived by resolving the reference from getReference, so any change to that
    // reference changes this result too.
    return TypeProvider.resolveTypeUsingReference(getReference());
  }

  @Override
  public PsiReference getReference() {
    // A new reference object is built on every call rather than cached.
    return new CPPTypenameSpecifierReference(this);
  }

}
