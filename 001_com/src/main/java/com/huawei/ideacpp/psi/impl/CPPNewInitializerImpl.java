/*
 * Gives a new-initializer node typed access to its argument list.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPArgumentList;
import com.huawei.ideacpp.psi.CPPNewInitializer;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPNewInitializerImpl extends ASTWrapperPsiElement implements CPPNewInitializer {

  public CPPNewInitializerImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPArgumentList getArgumentList() {
    // Returns the first CPPArgumentList direct child, or null when the initializer holds no
    // argument list node.
    return PsiTreeUtil.getChildOfType(this, CPPArgumentList.class);
  }

}
