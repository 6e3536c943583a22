/*
 * Gives the identifiers of a qualified namespace specifier as a non-null list.
 */
package com.huawei.ideacpp.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CPPQualifiedNamespaceSpecifier extends CPPPsiElement {

  @NotNull
  List<CPPIdentifier> getIdentifierList();
}
