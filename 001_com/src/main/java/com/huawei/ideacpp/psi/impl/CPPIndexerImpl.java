/*
 * PSI wrapper for an indexer node; its one accessor returns the braced initializer list child, if
 * there is one.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPIndexer;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPIndexerImpl extends ASTWrapperPsiElement implements CPPIndexer {

  public CPPIndexerImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Uses the first direct CPPBracedInitList child and yields null when no such child exists.
   */
  @Override
  @Nullable
  public CPPBracedInitList getBracedInitList() {
    return PsiTreeUtil.getChildOfType(this, CPPBracedInitList.class);
  }

}
