/*
 * Wraps an AST node as a bracket-argument container PSI element. It adds no accessors and only
 * routes CMakeVisitor calls to visitBracketArgumentContainer, leaving other visitors to the
 * inherited accept.
 */
package com.huawei.ideacmake.psi.impl;

import com.huawei.ideacmake.psi.CMakeBracketArgumentContainer;
import com.huawei.ideacmake.psi.CMakeVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class CMakeBracketArgumentContainerImpl extends ASTWrapperPsiElement implements CMakeBracketArgumentContainer {

  /**
   * The node is null-checked with index 0 before it reaches the superclass, so the error names
   * node and <init>.
   */
  public CMakeBracketArgumentContainerImpl(@NotNull ASTNode node) {
    super(checkNotNull(node, 0));
  }

  public void accept(@NotNull CMakeVisitor visitor) {
    if (visitor == null) {
      $$$reportNull$$$0(1);
    }
    visitor.visitBracketArgumentContainer(this);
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

  private static <T> T checkNotNull(T value, int index) {
    if (value == null) {
      $$$reportNull$$$0(index);
    }
    return value;
  }

  /**
   * Any index other than 1 or 2 is treated as the constructor case. Both accept overloads produce
   * the same message text, because indices 1 and 2 share a branch.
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

    args[1] = "com/huawei/ideacmake/psi/impl/CMakeBracketArgumentContainerImpl";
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
