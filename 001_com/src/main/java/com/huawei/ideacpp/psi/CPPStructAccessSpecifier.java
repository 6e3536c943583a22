/*
 * Wraps an access specifier, annotated non-null, for use within a struct body.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.NotNull;

public interface CPPStructAccessSpecifier extends CPPPsiElement {

  @NotNull
  CPPAccessSpecifier getAccessSpecifier();
}
