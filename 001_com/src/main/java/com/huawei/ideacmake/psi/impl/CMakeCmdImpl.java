/*
 * Wraps an AST node as a single CMake command call, made of a required command name and an
 * optional argument list. getCommandName expects a name child to exist and checks its result,
 * while getArguments may return null. Visitor dispatch goes to visitCmd for a CMakeVisitor and to
 * the inherited accept for any other visitor.
 */
package com.huawei.ideacmake.psi.impl;

import com.huawei.ideacmake.psi.CMakeArguments;
import com.huawei.ideacmake.psi.CMakeCmd;
import com.huawei.ideacmake.psi.CMakeCommandName;
import com.huawei.ideacmake.psi.CMakeVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CMakeCmdImpl extends ASTWrapperPsiElement implements CMakeCmd {

  public CMakeCmdImpl(@NotNull ASTNode node) {
    super(checkNotNull(node, 0));
  }

  public void accept(@NotNull CMakeVisitor visitor) {
    if (visitor == null) {
      $$$reportNull$$$0(1);
    }
    visitor.visitCmd(this);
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
  public CMakeArguments getArguments() {
    // Returns the first direct child that implements CMakeArguments, or null when the call has no
    // argument node.
    return findChildByClass(CMakeArguments.class);
  }

  @NotNull
  public CMakeCommandName getCommandName() {
    CMakeCommandName _result = findNotNullChildByClass(CMakeCommandName.class);
    // Index 3 takes the return-value branch of $$$reportNull$$$0 and throws IllegalStateException
    // naming getCommandName.
    if (_result == null) {
      $$$reportNull$$$0(3);
    }
    return _result;
  }

  private static <T> T checkNotNull(T value, int index) {
    if (value == null) {
      $$$reportNull$$$0(index);
    }
    return value;
  }

  /**
   * Index 3 builds a two-placeholder message from the class path and getCommandName. Indices 0, 1
   * and 2 build the three-placeholder parameter message, naming node for <init> or visitor for
   * accept.
   */
  private static void $$$reportNull$$$0(int index) {
    String message;
    switch (index) {
      case 3:
        message = "@NotNull method %s.%s must not return null";
        break;
      default:
        message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
    }

    int index1;
    switch (index) {
      case 3:
        index1 = 2;
        break;
      default:
        index1 = 3;
    }

    Object[] args = new Object[index1];
    switch (index) {
      case 3:
        args[0] = "com/huawei/ideacmake/psi/impl/CMakeCmdImpl";
        break;
      case 1:
      case 2:
        args[0] = "visitor";
        break;
      default:
        args[0] = "node";
    }

    switch (index) {
      case 3:
        args[1] = "getCommandName";
        break;
      default:
        args[1] = "com/huawei/ideacmake/psi/impl/CMakeCmdImpl";
    }

    switch (index) {
      case 3:
        break;
      case 1:
      case 2:
        args[2] = "accept";
        break;
      default:
        args[2] = "<init>";
    }

    String message1 = String.format(message, args);
    switch (index) {
      case 3:
        throw new IllegalStateException(message1);
      default:
        throw new IllegalArgumentException(message1);
    }
  }
}
