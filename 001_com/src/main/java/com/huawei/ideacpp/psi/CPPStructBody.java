/*
 * Gives the struct access specifiers of a struct body as a non-null list.
 */
package com.huawei.ideacpp.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CPPStructBody extends CPPPsiElement {

  @NotNull
  List<CPPStructAccessSpecifier> getStructAccessSpecifierList();
}
