/*
 * Declares a member initializer target that wraps one required class-or-decltype child.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.NotNull;

public interface CPPMemInitializerTarget extends CPPPsiElement {

  @NotNull
  CPPClassOrDecltype getClassOrDecltype();
}
