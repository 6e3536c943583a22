/*
 * Named node whose underlying identifier token is optional, so getIdent can return null.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CPPAmbiguousIdentifier extends CPPPsiElement, CPPNamedElement {

  @Nullable
  PsiElement getIdent();
}
