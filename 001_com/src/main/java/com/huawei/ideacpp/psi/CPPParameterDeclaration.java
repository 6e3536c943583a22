/*
 * Describes a function parameter declaration. Its declaration specifiers are always present. The
 * declarator, the attributes and an initializer given as an expression or a braced list are each
 * optional.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPParameterDeclaration extends CPPPsiElement, CurrentScopeSymbolDeclarator, SimplishDeclarator, PsiNamedElement {

  @Override
  @Nullable
  CPPAbstractDeclarator getAbstractDeclarator();

  @Nullable
  CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  @Nullable
  CPPBracedInitList getBracedInitList();

  /**
   * The only non-null part of a parameter, so SimplishDeclarator callers can read specifiers
   * without checking for null.
   */
  @Override
  @NotNull
  CPPDeclarationSpecifiers getDeclarationSpecifiers();

  @Override
  @Nullable
  CPPDirectDeclarator getDirectDeclarator();

  @Nullable
  CPPExpression getExpression();

  @Override
  @Nullable
  CPPPointerDeclarator getPointerDeclarator();

}
