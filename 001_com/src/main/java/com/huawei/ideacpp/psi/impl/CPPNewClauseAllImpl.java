/*
 * Gives a new-clause node typed access to its type part, which may be a new-type-id or a type-id
 * child.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPNewClauseAll;
import com.huawei.ideacpp.psi.CPPNewTypeId;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPNewClauseAllImpl extends ASTWrapperPsiElement implements CPPNewClauseAll {

  public CPPNewClauseAllImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPNewTypeId getNewTypeId() {
    // Both getters scan the same children independently, so either one, both or neither may be
    // non-null; callers should try each.
    return PsiTreeUtil.getChildOfType(this, CPPNewTypeId.class);
  }

  @Override
  @Nullable
  public CPPTypeId getTypeId() {
    return PsiTreeUtil.getChildOfType(this, CPPTypeId.class);
  }

}
