/*
 * Wraps a parsed syntax-tree node and gives typed access to its parts: an optional decltype
 * specifier plus any identifiers and simple template ids. Each getter scans only the node's direct
 * children on every call, so nothing is cached and results track the current tree.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPPseudoDestructorName;
import com.huawei.ideacpp.psi.CPPSimpleTemplateId;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPPseudoDestructorNameImpl extends ASTWrapperPsiElement implements CPPPseudoDestructorName {

  public CPPPseudoDestructorNameImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPDecltypeSpecifier getDecltypeSpecifier() {
    // Returns the first direct decltype child, or null when there is none.
    return PsiTreeUtil.getChildOfType(this, CPPDecltypeSpecifier.class);
  }

  @Override
  @NotNull
  public List<CPPIdentifier> getIdentifierList() {
    // All direct CPPIdentifier children come back in source order; the list is empty, not null,
    // when there are none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPIdentifier.class);
  }

  @Override
  @NotNull
  public List<CPPSimpleTemplateId> getSimpleTemplateIdList() {
    // Same scan for template ids; because identifiers and template ids go into separate lists,
    // their order relative to each other is lost.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPSimpleTemplateId.class);
  }

}
