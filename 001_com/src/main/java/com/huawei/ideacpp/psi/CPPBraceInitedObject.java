/*
 * Node with an optional braced init list and one optional getter for each type form: builtin,
 * decltype, named and typename. Callers test each getter for null to find the form present.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPBraceInitedObject extends CPPPsiElement {

  @Nullable
  CPPBracedInitList getBracedInitList();

  @Nullable
  CPPBuiltinType getBuiltinType();

  @Nullable
  CPPDecltypeSpecifier getDecltypeSpecifier();

  @Nullable
  CPPNamedType getNamedType();

  @Nullable
  CPPTypenameSpecifier getTypenameSpecifier();
}
