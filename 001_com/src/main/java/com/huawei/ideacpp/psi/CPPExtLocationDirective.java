/*
 * Directive node with optional digit and string tokens, plus file and line accessors. getFile
 * carries no nullness annotation, and getLine returns a primitive int.
 */
package com.huawei.ideacpp.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CPPExtLocationDirective extends CPPPsiElement {

  @Nullable
  PsiElement getExtLocationDigit();

  @Nullable
  PsiElement getExtLocationStr();

  String getFile();

  int getLine();
}
