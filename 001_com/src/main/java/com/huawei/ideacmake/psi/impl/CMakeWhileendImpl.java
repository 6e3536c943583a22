/*
 * Wraps the node that closes a CMake while loop, sending CMake visitors to visitWhileend and
 * giving access to its optional argument list.
 */
package com.huawei.ideacmake.psi.impl;

import com.huawei.ideacmake.psi.CMakeArguments;
import com.huawei.ideacmake.psi.CMakeVisitor;
import com.huawei.ideacmake.psi.CMakeWhileend;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CMakeWhileendImpl extends ASTWrapperPsiElement implements CMakeWhileend {

  public CMakeWhileendImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull CMakeVisitor visitor) {
    visitor.visitWhileend(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CMakeVisitor) accept((CMakeVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public CMakeArguments getArguments() {
    // Returns the first direct child of that type, or null when the closing command has no
    // arguments, so callers must check the result before use.
    return findChildByClass(CMakeArguments.class);
  }

}
