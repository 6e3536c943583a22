/*
 * Wraps a parsed syntax-tree node whose only typed access is the list of identifier children it
 * contains.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPQualifiedNamespaceSpecifier;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPQualifiedNamespaceSpecifierImpl extends ASTWrapperPsiElement implements CPPQualifiedNamespaceSpecifier {

  public CPPQualifiedNamespaceSpecifierImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<CPPIdentifier> getIdentifierList() {
    // Collects direct CPPIdentifier children in source order on every call; an empty list, never
    // null, is returned when there are none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPIdentifier.class);
  }

}
