/*
 * Wraps an AST node as the name part of a CMake command and exposes the identifier token beneath
 * it. getIdentifier searches direct children by the CMakeTypes.IDENTIFIER element type instead of
 * by PSI class, so it returns the leaf token itself, or null when the name holds no such token.
 * Visitor dispatch goes to visitCommandName.
 */
package com.huawei.ideacmake.psi.impl;

import com.huawei.ideacmake.psi.CMakeCommandName;
import com.huawei.ideacmake.psi.CMakeTypes;
import com.huawei.ideacmake.psi.CMakeVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CMakeCommandNameImpl extends ASTWrapperPsiElement implements CMakeCommandName {

  public CMakeCommandNameImpl(@NotNull ASTNode node) {
    super(checkNotNull(node, 0));
  }

  public void accept(@NotNull CMakeVisitor visitor) {
    if (visitor == null) {
      $$$reportNull$$$0(1);
    }
    visitor.visitCommandName(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor == null) {
      $$$reportNull$$$0(2);
    }
    if (visitor instanceof CMakeVisitor) {
      accept((CMakeVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  @Nullable
  public PsiElement getIdentifier() {
    return findChildByType(CMakeTypes.IDENTIFIER);
  }

  private static <T> T checkNotNull(T value, int index) {
    if (value == null) {
      $$$reportNull$$$0(index);
    }
    return value;
  }

  /**
   * Only constructor and accept arguments are checked here, so every index leads to
   * IllegalArgumentException. Index 0 names node, and 1 or 2 name visitor.
   */
  private static void $$$reportNull$$$0(int index) {
    Object[] args = new Object[3];
    switch (index) {
      case 1:
      case 2:
        args[0] = "visitor";
        break;
      default:
        args[0] = "node";
    }

    args[1] = "com/huawei/ideacmake/psi/impl/CMakeCommandNameImpl";
    switch (index) {
      case 1:
      case 2:
        args[2] = "accept";
        break;
      default:
        args[2] = "<init>";
    }

    String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
    throw new IllegalArgumentException(message);
  }
}
