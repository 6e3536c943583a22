/*
 * Declares the PSI view of the declaration in a range-based for loop: optional attributes,
 * required declaration specifiers, and optional direct or pointer declarators. It acts as a simple
 * declarator and a named symbol.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPForRangeDeclaration extends CPPPsiElement, SimplishDeclarator, SymbolicElement, CPPNamedElement {

  @Nullable
  CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  @NotNull
  CPPDeclarationSpecifiers getDeclarationSpecifiers();

  @Nullable
  CPPDirectDeclarator getDirectDeclarator();

  @Nullable
  CPPPointerDeclarator getPointerDeclarator();
}
