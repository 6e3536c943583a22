/*
 * Describes a template type parameter as a named, symbolic declarator. It has nullable parts: an
 * identifier token, a type id, an id expression and a nested template parameter list.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CPPTypeParameter extends CPPPsiElement, SymbolicElement, CPPNamedElement, Declarator {

  @Nullable
  CPPIdExpression getIdExpression();

  @Nullable
  CPPTemplateParameterList getTemplateParameterList();

  @Nullable
  CPPTypeId getTypeId();

  @Nullable
  PsiElement getIdent();

}
