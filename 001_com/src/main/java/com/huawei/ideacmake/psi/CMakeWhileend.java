/*
 * PSI view of a while-end node that has an optional argument list.
 */
package com.huawei.ideacmake.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CMakeWhileend extends PsiElement {

  @Nullable
  CMakeArguments getArguments();

}
