/*
 * Named node wrapping an optional identifier, so getIdentifier can return null and callers must
 * check it.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.Nullable;

public interface CPPMemberId extends CPPPsiElement, PsiNamedElement, CPPNamedElement {

  @Nullable
  CPPIdentifier getIdentifier();
}
