/*
 * Named node carrying an optional CPPName and an optional identifier token. Renaming goes through
 * setName, which is redeclared from PsiNamedElement and returns a PsiElement.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPIdentifier extends CPPPsiElement, PsiNamedElement, CPPNamedElement {

  @Nullable
  CPPName getCPPName();

  @Nullable
  PsiElement getIdent();

  PsiElement setName(@NotNull String name);
}
