/*
 * Gives a new-clause node typed access to its child parts by scanning direct children. Each getter
 * returns the first match or null, so a clause may expose any mix of the three.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPArgumentList;
import com.huawei.ideacpp.psi.CPPNewClause;
import com.huawei.ideacpp.psi.CPPNewClauseAll;
import com.huawei.ideacpp.psi.CPPNewClauseTypeInit;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPNewClauseImpl extends ASTWrapperPsiElement implements CPPNewClause {

  public CPPNewClauseImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPNewClauseTypeInit getNewClauseTypeInit() {
    // Null when the clause holds no type-with-initializer child; getNewClauseAll is then the other
    // place to look for the type.
    return PsiTreeUtil.getChildOfType(this, CPPNewClauseTypeInit.class);
  }

  @Override
  @Nullable
  public CPPNewClauseAll getNewClauseAll() {
    return PsiTreeUtil.getChildOfType(this, CPPNewClauseAll.class);
  }

  @Override
  @Nullable
  public CPPArgumentList getArgumentList() {
    // Returns only the first argument list child; a later argument list would not be returned
    // here.
    return PsiTreeUtil.getChildOfType(this, CPPArgumentList.class);
  }

}
