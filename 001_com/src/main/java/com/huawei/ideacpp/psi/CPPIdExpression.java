/*
 * Expression node that is also a named element. It has optional getters for a CPPName, a qualified
 * id, an identifier, a destructor id and a conversion function id. Callers test which of these is
 * non-null, since none is annotated as required.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPIdExpression extends CPPExpression, PsiNamedElement, CPPNamedElement {

  @Nullable
  CPPName getCPPName();

  /**
   * Redeclares PsiNamedElement's rename method, returning the resulting PsiElement.
   */
  PsiElement setName(@NotNull String name);

  @Nullable
  CPPQualifiedId getQualifiedId();

  @Nullable
  CPPIdentifier getIdentifier();

  @Nullable
  CPPDestructorId getDestructorId();

  @Nullable
  CPPConversionFunctionId getConversionFunctionId();
}
