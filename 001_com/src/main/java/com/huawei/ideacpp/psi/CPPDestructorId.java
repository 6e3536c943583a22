/*
 * Named node with an optional identifier token and a rename hook. setName redeclares the
 * PsiNamedElement method and returns a PsiElement.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPDestructorId extends CPPPsiElement, PsiNamedElement, CPPNamedElement {

  @Nullable
  PsiElement getIdent();

  PsiElement setName(@NotNull String name);
}
