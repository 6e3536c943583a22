/*
 * Implements CPPBaseClause as a plain ASTWrapperPsiElement. It adds one accessor that gathers the
 * clause's base specifiers from its direct children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPBaseClauseImpl extends ASTWrapperPsiElement implements CPPBaseClause {

  public CPPBaseClauseImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<CPPBaseSpecifier> getBaseSpecifierList() {
    // Returns the direct CPPBaseSpecifier children in document order as a fresh list. The list is
    // empty, not null, when none exist.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPBaseSpecifier.class);
  }

}
