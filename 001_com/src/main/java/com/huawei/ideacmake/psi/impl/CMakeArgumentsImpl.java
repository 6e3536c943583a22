/*
 * Wraps a parsed AST node as a CMake argument-list PSI element and exposes its direct children
 * grouped by kind. Each getter asks PsiTreeUtil.getChildrenOfTypeAsList for the immediate children
 * of one interface type, so nested arguments appear through getArgumentsList instead of being
 * flattened. accept routes CMakeVisitor instances to visitArguments and any other visitor to the
 * inherited behaviour. Null inputs and null results are reported through $$$reportNull$$$0, which
 * picks the message and exception type from an index.
 */
package com.huawei.ideacmake.psi.impl;

import com.huawei.ideacmake.psi.CMakeArguments;
import com.huawei.ideacmake.psi.CMakeBracketArgumentContainer;
import com.huawei.ideacmake.psi.CMakeStringContainer;
import com.huawei.ideacmake.psi.CMakeUnquotedArgumentContainer;
import com.huawei.ideacmake.psi.CMakeUnquotedArgumentMaybeVariableContainer;
import com.huawei.ideacmake.psi.CMakeVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CMakeArgumentsImpl extends ASTWrapperPsiElement implements CMakeArguments {

  /**
   * checkNotNull runs before the superclass constructor receives the node. A null node therefore
   * throws IllegalArgumentException naming parameter node and <init> before any wrapping happens.
   */
  public CMakeArgumentsImpl(@NotNull ASTNode node) {
    super(checkNotNull(node, 0));
  }

  public void accept(@NotNull CMakeVisitor visitor) {
    if (visitor == null) {
      $$$reportNull$$$0(1);
    }
    visitor.visitArguments(this);
  }

  /**
   * This is the generic entry point called by the platform. A CMakeVisitor gets the typed
   * callback, while other visitors fall through to ASTWrapperPsiElement's accept.
   */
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

  @NotNull
  public List<CMakeArguments> getArgumentsList() {
    // Only direct children are returned, and the list is empty when no child matches.
    List<CMakeArguments> _list = PsiTreeUtil.getChildrenOfTypeAsList(this, CMakeArguments.class);
    // The result check uses index 3, which selects the IllegalStateException path for a null
    // return.
    if (_list == null) {
      $$$reportNull$$$0(3);
    }
    return _list;
  }

  @NotNull
  public List<CMakeBracketArgumentContainer> getBracketArgumentContainerList() {
    List<CMakeBracketArgumentContainer> _list = PsiTreeUtil.getChildrenOfTypeAsList(this, CMakeBracketArgumentContainer.class);
    if (_list == null) {
      $$$reportNull$$$0(4);
    }
    return _list;
  }

  @NotNull
  public List<CMakeStringContainer> getCmakeStringContainerList() {
    List<CMakeStringContainer> _list = PsiTreeUtil.getChildrenOfTypeAsList(this, CMakeStringContainer.class);
    if (_list == null) {
      $$$reportNull$$$0(5);
    }
    return _list;
  }

  @NotNull
  public List<CMakeUnquotedArgumentContainer> getUnquotedArgumentContainerList() {
    List<CMakeUnquotedArgumentContainer> _list = PsiTreeUtil.getChildrenOfTypeAsList(this, CMakeUnquotedArgumentContainer.class);
    if (_list == null) {
      $$$reportNull$$$0(6);
    }
    return _list;
  }

  @NotNull
  public List<CMakeUnquotedArgumentMaybeVariableContainer> getUnquotedArgumentMaybeVariableContainerList() {
    List<CMakeUnquotedArgumentMaybeVariableContainer> _list = PsiTreeUtil.getChildrenOfTypeAsList(this, CMakeUnquotedArgumentMaybeVariableContainer.class);
    if (_list == null) {
      $$$reportNull$$$0(7);
    }
    return _list;
  }

  private static <T> T checkNotNull(T value, int index) {
    if (value == null) {
      $$$reportNull$$$0(index);
    }
    return value;
  }

  /**
   * Indices 3 to 7 mark getters that returned null and produce a two-argument message with
   * IllegalStateException. Index 0 marks the constructor and 1 or 2 the accept overloads; these
   * produce a three-argument message with IllegalArgumentException.
   */
  private static void $$$reportNull$$$0(int index) {
    String message;
    switch (index) {
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
        message = "@NotNull method %s.%s must not return null";
        break;
      default:
        message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
    }

    int index1;
    switch (index) {
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
        index1 = 2;
        break;
      default:
        index1 = 3;
    }

    // The array size must match the placeholders: 2 for the return message and 3 for the parameter
    // message. For index 4 the arguments become the class path and
    // getBracketArgumentContainerList, and the third switch writes nothing because that branch
    // only breaks.
    Object[] args = new Object[index1];
    switch (index) {
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
        args[0] = "com/huawei/ideacmake/psi/impl/CMakeArgumentsImpl";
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
        args[1] = "getArgumentsList";
        break;
      case 4:
        args[1] = "getBracketArgumentContainerList";
        break;
      case 5:
        args[1] = "getCmakeStringContainerList";
        break;
      case 6:
        args[1] = "getUnquotedArgumentContainerList";
        break;
      case 7:
        args[1] = "getUnquotedArgumentMaybeVariableContainerList";
        break;
      default:
        args[1] = "com/huawei/ideacmake/psi/impl/CMakeArgumentsImpl";
    }

    switch (index) {
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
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
      case 4:
      case 5:
      case 6:
      case 7:
        throw new IllegalStateException(message1);
      default:
        throw new IllegalArgumentException(message1);
    }
  }
}
