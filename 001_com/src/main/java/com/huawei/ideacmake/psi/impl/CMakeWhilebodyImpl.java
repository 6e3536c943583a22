/*
 * Wraps a while-loop body node of the CMake syntax tree as a PSI element. It exposes the body's
 * nested commands, conditionals, function and macro definitions and loops as typed lists, and
 * routes visitors to the CMake-specific visit method.
 */
package com.huawei.ideacmake.psi.impl;

import com.huawei.ideacmake.psi.CMakeCmd;
import com.huawei.ideacmake.psi.CMakeCond;
import com.huawei.ideacmake.psi.CMakeFunDef;
import com.huawei.ideacmake.psi.CMakeLoop;
import com.huawei.ideacmake.psi.CMakeMacroDef;
import com.huawei.ideacmake.psi.CMakeVisitor;
import com.huawei.ideacmake.psi.CMakeWhilebody;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CMakeWhilebodyImpl extends ASTWrapperPsiElement implements CMakeWhilebody {

  public CMakeWhilebodyImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull CMakeVisitor visitor) {
    visitor.visitWhilebody(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Double dispatch: CMake visitors get visitWhilebody, while any other visitor falls back to
    // the generic element handling.
    if (visitor instanceof CMakeVisitor) accept((CMakeVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<CMakeCmd> getCmdList() {
    // Scans only direct children, not deeper descendants, and returns them in source order. A body
    // with no commands yields an empty list rather than null, and the sibling getters behave the
    // same way.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CMakeCmd.class);
  }

  @Override
  @NotNull
  public List<CMakeCond> getCondList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CMakeCond.class);
  }

  @Override
  @NotNull
  public List<CMakeFunDef> getFunDefList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CMakeFunDef.class);
  }

  @Override
  @NotNull
  public List<CMakeLoop> getLoopList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CMakeLoop.class);
  }

  @Override
  @NotNull
  public List<CMakeMacroDef> getMacroDefList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CMakeMacroDef.class);
  }

}
