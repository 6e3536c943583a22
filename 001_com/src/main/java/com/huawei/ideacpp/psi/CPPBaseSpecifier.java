/*
 * Node with an optional access specifier, optional attributes and a required class-or-decltype
 * child. When present, the access specifier's level can be read through its getAccessSpecifier.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPBaseSpecifier extends CPPPsiElement {

  @Nullable
  CPPAccessSpecifier getAccessSpecifier();

  @Nullable
  CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  @NotNull
  CPPClassOrDecltype getClassOrDecltype();
}
