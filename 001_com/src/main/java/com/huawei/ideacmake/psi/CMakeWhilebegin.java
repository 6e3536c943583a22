/*
 * Read-only PSI view of a while-begin node whose argument list may be absent, which is why its
 * getter is nullable.
 */
package com.huawei.ideacmake.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CMakeWhilebegin extends PsiElement {

  @Nullable
  CMakeArguments getArguments();

}
