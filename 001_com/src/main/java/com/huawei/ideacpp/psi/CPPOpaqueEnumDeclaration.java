/*
 * Represents an opaque enum declaration as a named element. Its identifier getter is annotated
 * non-null, while the attribute sequence and the enum base may be null.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CPPNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPOpaqueEnumDeclaration extends CPPPsiElement, CPPNamedElement {

  @Nullable
  CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  @Nullable
  CPPEnumBase getEnumBase();

  @NotNull
  CPPIdentifier getIdentifier();
}
