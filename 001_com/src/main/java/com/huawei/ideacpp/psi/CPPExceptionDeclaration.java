/*
 * Declares the PSI view of a C++ exception declaration, with optional attributes, declaration
 * specifiers and abstract, direct or pointer declarators. It serves as a simple declarator, a
 * symbolic element and a named element.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;

import org.jetbrains.annotations.Nullable;

public interface CPPExceptionDeclaration extends CPPPsiElement, SimplishDeclarator, SymbolicElement, CPPNamedElement {

  @Nullable
  CPPAbstractDeclarator getAbstractDeclarator();

  @Nullable
  CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  @Nullable
  CPPDeclarationSpecifiers getDeclarationSpecifiers();

  @Nullable
  CPPDirectDeclarator getDirectDeclarator();

  @Nullable
  CPPPointerDeclarator getPointerDeclarator();
}
